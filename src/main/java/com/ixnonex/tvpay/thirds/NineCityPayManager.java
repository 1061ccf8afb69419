/*
 * Launches an external payment screen for an order and listens for the broadcasts that come back
 * from it. pay builds an Intent from the order, adds the product id to productIds and starts the
 * screen through start. The receiver that initPay registers shows a toast on a success broadcast,
 * but only when the partner id matches PARTNER_ID and the product id is in productIds. The
 * receiver and the set are shared state of the single instance, so initPay must run before pay for
 * any result to be heard, and exitGame and exitPay empty the set.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.models.Order;

import java.util.HashSet;
import java.util.Set;

public class NineCityPayManager extends PayManager {
	private static final boolean DEBUG = Constants.DEBUG;
	
	/**
	 * 支付界面的action
	 */
	public static final String ACTION_NAME = "com.example.payment.activity.PaymentWindowActivity";
	
	/**
	 * Sent with every order and compared with the partnerId extra of success broadcasts; a
	 * broadcast carrying any other id is ignored.
	 */
	private static final String PARTNER_ID = "100019";
	
	private static final String PAY_SUBJECT = "充值乐币";
	
	/**
	 * 厂商id
	 */
	public static final String PARTNERID = "partnerId";
	
	/**
	 * 返回支付订单号
	 */
	public static final String SEND_ORDER_ID = "SEND_ORDER_ID";
	
	/**
	 * 计费点Id
	 */
	public static final String PRODUCTID = "productId";
	
	/**
	 * 支付结果
	 */
	public static final String GET_RESULT_CODE_TRUE = "GET_RESULT_CODE_TRUE";
	
	/**
	 * 主动查询返回的结果
	 */
	public static final String FUN_BOX_RESULT_CODE = "FUN_BOX_RESULT_CODE";
	
	/**
	 * 返回支付界面结束的通知
	 */
	public static final String FUNBOX_PAYMENT_FINISH_TRUE = "FUNBOX_PAYMENT_FINISH_TRUE";

	public static final String TRADENO = "tradeNo";
	
	/**
	 * 订单号
	 */
	public static final String OUTTRADENO = "outTradeNo";
	
	public static final String TRADESTATUS = "tradeStatus";
	
	
	
	private static NineCityPayManager sInstance;
	/**
	 * Product ids of orders started by pay. A success broadcast only produces a toast if its
	 * productId is in here; entries are never removed one by one, only cleared as a whole in
	 * exitGame and exitPay.
	 */
	private Set<String> productIds = new HashSet<String>();

	private NineCityPayManager() {
	}

	public static NineCityPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new NineCityPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return BaseThirdPayer.class;
	}
	
	@Override
	public void initPay(Context context, InitListener listener) {
		super.initPay(context, listener);
		// The receiver is registered after base initialisation, so result broadcasts are only
		// received once initPay has run.
		registerReceiver(context);
	}
	
	@Override
	public void exitGame(Context context) {
		// After clearing, success broadcasts for earlier orders no longer produce a toast.
		productIds.clear();
		super.exitGame(context);
	}
	
	@Override
	public void exitPay(Context context) {
		productIds.clear();
		if (mGetServiceMessge != null) {
			// Android matches a receiver per context, so this must be the same context that
			// initPay registered it with.
			context.unregisterReceiver(mGetServiceMessge);
		}
		super.exitPay(context);
	}
	
	private void registerReceiver(Context context) {
		// Subscribes to all four result actions; onReceive checks each one in its own if.
		IntentFilter filter = new IntentFilter();
		filter.addAction(GET_RESULT_CODE_TRUE);
		filter.addAction(FUN_BOX_RESULT_CODE);
		filter.addAction(SEND_ORDER_ID);
		filter.addAction(FUNBOX_PAYMENT_FINISH_TRUE);
		context.registerReceiver(mGetServiceMessge, filter);
	}
	
	private BroadcastReceiver mGetServiceMessge = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (DEBUG) Log.i("IXNONEX_SDK", "广播接收者action:" + action);
				
				if (action.equals(GET_RESULT_CODE_TRUE)) {
					// The result flag uses the extra key "boolean"; when that extra is missing it
					// reads as false and the branch does nothing.
					boolean payResult = intent.getBooleanExtra("boolean", false);
					
					String partnerId = intent.getStringExtra(PARTNERID);
					
					String productId = intent.getStringExtra(PRODUCTID);
					
					if (DEBUG) Log.d("IXNONEX_SDK", "SDK返回的支付结果");
					
					if (DEBUG) Log.d("IXNONEX_SDK", "boolenString:" + payResult);
					
					if (DEBUG) Log.d("IXNONEX_SDK", "partnerId:" + partnerId);
					
					if (DEBUG) Log.d("IXNONEX_SDK", "productId:" + productId);
					
					// All three must hold for a toast: the flag is true, partnerId equals
					// "100019", and pay added this productId earlier. For example, after pay added
					// "10", a broadcast with true, "100019" and "10" shows the toast.
					if (payResult && PARTNER_ID.equals(partnerId)) {
						boolean containsProduct = productIds.contains(productId);
						
						if (containsProduct) {
							Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				if (action.equals(SEND_ORDER_ID)) {
					String outTradeNo = intent.getStringExtra(OUTTRADENO);
					if (DEBUG) Log.d("IXNONEX_SDK", "返回的Funbox订单号");
					if (DEBUG) Log.i("IXNONEX_SDK", "outTradeNo:" + outTradeNo);

				}
				
				if (action.equals(FUN_BOX_RESULT_CODE)) {
					String resultCode = intent.getStringExtra(TRADESTATUS);
					// The literal "partnerId" is the same string as PARTNERID.
					String partnerId = intent.getStringExtra("partnerId");
					String productId = intent.getStringExtra(PRODUCTID);
					String outTradeNo = intent.getStringExtra(OUTTRADENO);
					
					if (DEBUG) Log.d("IXNONEX_SDK", "主动查询返回结果");
					if (DEBUG) Log.i("IXNONEX_SDK", "outTradeNo:" + outTradeNo);
					if (DEBUG) Log.i("IXNONEX_SDK", "partnerId:" + partnerId);
					if (DEBUG) Log.i("IXNONEX_SDK", "productId:" + productId);
					if (DEBUG) Log.i("IXNONEX_SDK", "resultCode:" + resultCode);
				}
				
				if (action.equals(FUNBOX_PAYMENT_FINISH_TRUE)) {
					if (DEBUG) Log.d("IXNONEX_SDK", "返回支付界面结束的通知");
				}
			}
		}
	};
	
	private void queryPayResult(Context context, String outTradeNo) {
		// Sends outTradeNo under the OUTTRADENO key as a broadcast to a fixed action.
		Intent intent = new Intent();
		intent.setAction("com.ocloud.payment.broadcastreceiver.StartServiceReceiver");
		intent.putExtra(OUTTRADENO, outTradeNo);
		context.sendBroadcast(intent);
	}

	/**
	 * 支付方法
	 */
	@Override
	public void pay(Activity activity, Order order, PayListener listener) {
		// By default the product id is the catalogue product's numeric id as text and the fee is
		// the order's amount string.
		String productId = String.valueOf(order.product.id);
		String totalFee = order.amount;
		
		// When a debug product item is set, it replaces both the product id and the fee.
		if (order.debugProductItem != null) {
			productId = order.debugProductItem.id;
			totalFee = order.debugProductItem.price;
		}
		
		String subject = PAY_SUBJECT;
		
		String gameName = IxnoNexCommon.getInstance().getAppName();

		String productName = "乐币";

		// The order id serves both as the description body and as the partner's order reference.
		String body = order.orderId;

		String partnerOrderId = order.orderId;

		String notifyUrl = "http://pay.example/static/new_sdk/zte9c.php";
		

		// Recorded before the screen starts so its success broadcast is recognised; because this
		// is a set, a repeated id is stored once.
		this.productIds.add(productId);

		Intent intent = getOrderIntent(PARTNER_ID, productId, subject, totalFee,
				gameName, productName, body, partnerOrderId, notifyUrl);

		start(activity, intent);
	}
	


	@Override
	public String bulidServerMessage(Context context, Order order) {
		// No server message is built for this channel; callers get null.
		return null;
	}
	
	private Intent getOrderIntent(String partnerId, String productId,
			String subject, String totalFee, String gameName,
			String productName,
			String body, String partnerOrderId, String notifyUrl) {
		// The extra keys are literal strings such as "total_fee", not the class constants.
		Intent intent = new Intent();
		intent.putExtra("partnerId", partnerId);
		intent.putExtra("productId", productId);
		intent.putExtra("subject", subject);
		intent.putExtra("total_fee", totalFee);
		intent.putExtra("gameName", gameName);
		intent.putExtra("productName", productName);
		intent.putExtra("body", body);
		intent.putExtra("partnerOrderId", partnerOrderId);
		intent.putExtra("notifyUrl", notifyUrl);
		
		if (DEBUG) 
			Log.d("IXNONEX_SDK", "<getOrderIntent> " + "partnerId=" + partnerId + " " +
					"productId=" + productId + " subject=" + subject + " " +
					"total_fee=" + totalFee + " gameName=" + gameName +
					" productName=" + productName);

		return intent;
	}
	
	
	private void start(Context context, Intent intent) {
		try {
			// The action is set here and not in getOrderIntent, so the request only gets a target
			// when it is started; the implicit action resolves to whichever installed activity
			// declares it.
			intent.setAction(ACTION_NAME);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure to start, such as no activity handling the action, ends in this short
			// toast, and the caller gets no other signal.
			Toast.makeText(context, "无法启动支付界面", Toast.LENGTH_SHORT).show();
		}
	}

}
