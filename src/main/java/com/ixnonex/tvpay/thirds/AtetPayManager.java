/*
 * Drives Atet payments through SDKApi. initPay needs an Activity and starts the SDK with the
 * configured app id. pay builds a PayRequest from the configured key, pay point and a price in
 * cents, and MyIPayResultCallback maps the SDK result code onto the PayListener. Although the
 * class extends AccountPayManager, hasAccountSystem answers false; exitGame releases the SDK with
 * recycle, and the server message is a JSON object carrying the order id as out_trade_no.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.atet.api.SDKApi;
import com.atet.api.pay.ui.service.IAccountExCallback;
import com.atet.api.pay.ui.service.IPayResultCallback;
import com.atet.api.pay.ui.service.PayRequest;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.models.Order;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AtetPayManager extends AccountPayManager {

	@Override
	public boolean hasAccountSystem(){
		return false;
	}
	
	private static AtetPayManager sInstance;

	public static synchronized AtetPayManager getInstance() {
		if (sInstance == null)
			sInstance = new AtetPayManager();
		return sInstance;
	}

	private AtetPayManager() {
	}

	@Override
	public void initPay(Context context, InitListener listener) {
		super.initPay(context, listener);
		// The Activity check runs after super.initPay, so the parent's setup has already happened
		// by the time a plain Context is rejected.
		if (!(context instanceof Activity))
			throw new IllegalArgumentException("Context must be 'Activity'");
		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
		String appId = config.getAppId();
		SDKApi.init((Activity) context, 2, appId, false);
	}
	
	@Override
	public void exitGame(Context context) {
		SDKApi.recycle();
	}

	@Override
	protected Class<? extends Activity> getChargePage() {

		return BaseThirdPayer.class;
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {

		JSONObject obj = new JSONObject();
		try {
			// If orderId is null, org.json removes the key instead of storing it, and the message
			// becomes {}.
			obj.put("out_trade_no", order.orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
		
	}

	@Override
	protected void fillArguments(Intent intent) {
		super.fillArguments(intent);
		
	}
	
	
	@Override
	protected boolean useDebugPrice() {
		// Returns false here; debug pricing for Atet comes instead from the configured test amount
		// read inside pay.
		return false;
	}
	
	@Override
	public void pay(Activity activity, Order order,	PayListener listener) {
		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
		String appId = config.getAppId();
		String appKey = config.getAppKey();
		String payPoint = config.getThirdId(order.product);
		String payPointName = config.getThirdIdName(order.product);
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("appkey", appKey);
		payRequest.addParam("appid", appId);
		payRequest.addParam("cpid", Configuration.CP_ID);
		payRequest.addParam("notifyurl", Configuration.NOTIFY_URL);

		// The price is sent in cents, truncated toward zero: 6.00 gives 600 and 0.015 gives 1.
		int price = order.product.price.multiply(new BigDecimal(100)).intValue();
		if(Constants.DEBUG){
			try {
				String amountStr = config.getThirdTestAmount();
				// The parse comes before any reassignment, so a missing or unparsable test amount
				// leaves the product's price, pay point and name in place. An amount of 0.1 gives
				// price 10 and name "0乐币", because intValue truncates.
				double amount = Double.parseDouble(amountStr);
				BigDecimal decimal = BigDecimal.valueOf(amount);
				price = decimal.multiply(new BigDecimal(100)).intValue();
				payPointName = String.format("%s乐币", decimal.intValue());
				payPoint = config.getThirdTestId();
			} catch (Exception e) {
				Log.e("IXNONEX_SDK", "测试支付点 error", e);
			}
		}
		payRequest.addParam("waresid", payPoint);
		payRequest.addParam("waresname", payPointName);
		String exorderno = order.orderId;
		payRequest.addParam("exorderno", exorderno);
		payRequest.addParam("price", price);
		payRequest.addParam("quantity", Configuration.QUANTITY);

		try {
			// If startPay throws, the error is only logged and the listener gets no callback.
			SDKApi.startPay(activity, payRequest, new MyIPayResultCallback(
					listener));
		} catch (Exception e) {
			Log.e("IXNONEX_SDK", "Atet pay error", e);
		}
		Log.d("IXNONEX_SDK", String.format("支付点:%s, 金额:%s, 支付点名称:%s", payPoint, price, payPointName));
	}
	
	@Override
	public void login(Activity context) {
		SDKApi.LoginUI(context, new IAccountExCallback() {
			
			@Override
			public void onCallBack(int retcode, String username, long uid) {
				
			}
		});
	}

	/**
	 * Fixed request values; QUANTITY 1 is sent with every order.
	 */
	static class Configuration {

		public static final String CP_ID = "YOUR_ATET_CP_ID";
		public static final int QUANTITY = 1;
		public static final String NOTIFY_URL = "http://pay.tvpay.example/static/new_sdk/ATET.php";
	}

	class MyIPayResultCallback implements IPayResultCallback {

		private PayListener listener;
		private Order order;

		public MyIPayResultCallback(PayListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPayResult(int resultCode, String resultInfo) {
			// 1001 is reported as success; every branch skips the callback when the listener is
			// null.
			if (1001 == resultCode) {
				if (listener != null)
					listener.onPaySuccess();
			} else if (1003 == resultCode) {
				if (listener != null)
					listener.onPayFailed(Constants.PayStatusCode.PAY_CANCEL);// 用户取消
			} else {
				if (listener != null)
					listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);  // 其他错误为失败
			}
		}
	}

}
