/*
 * Runs a payment screen around the shared pay manager, showing a non-cancellable progress dialog
 * during initialisation, order submission and order confirmation. MyInitListener closes the init
 * dialog and, on failure, shows a message and finishes the activity. MyPayListener closes the pay
 * dialogs on success or failure and, when the config allows it, toasts the result. When the
 * manager asks for confirmation, it shows the price in a dialog whose buttons confirm or cancel
 * through the manager, but only if that manager is a CyberCloudPayManager. The dialog fields are
 * shared between the show methods and the listeners.
 */
package com.ixnonex.tvpay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfirmPayListener;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.R;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.thirds.CyberCloudPayManager;

import java.util.Timer;
import java.util.TimerTask;

public class CyberCloudPlayer extends BaseThirdPayer {

	/**
	 * Listeners check these for null and isShowing before dismissing, so a callback for a dialog
	 * that was never shown or is already closed leaves it alone.
	 */
	ProgressDialog mInitDialog = null;
	ProgressDialog mPayDialog = null;
	ProgressDialog mPayConfirmDialog = null;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};

	private Timer mTimer;

	/**
	 * Returns true only for an active network that is CONNECTED and is either of type wifi or has
	 * extra info containing "net"; with no active network it returns false. For example, extra
	 * info "XNET" passes because it is lower-cased to "xnet" first.
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bAvailable = false;
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			String ntName = ni.getTypeName().toLowerCase();
			boolean bNet = false;
			String extraInfo = ni.getExtraInfo();
			// The type name was lower-cased, so "WIFI" also matches here.
			if(ntName.equals("wifi")) {
				bNet = true;
			} else if(extraInfo != null && extraInfo.toLowerCase().contains("net")) {
				bNet = true;
			}

			bAvailable = (bNet && (ni.getDetailedState() == NetworkInfo.DetailedState.CONNECTED));
		}
		return bAvailable;
	}

	@Override
	protected int getContentResource() {
		return R.layout.activity_cybercloud_payment;
	}

	@SuppressLint("InlinedApi")
	private void showInitDialog() {
		// Not cancellable, so Back cannot close it; only MyInitListener dismisses it.
		mInitDialog = new ProgressDialog(CyberCloudPlayer.this, AlertDialog.THEME_HOLO_LIGHT);
		mInitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInitDialog.setCancelable(false);
		mInitDialog.setMessage("正在初始化……");
		mInitDialog.show();
	}

	private void showPayDialog() {
		// Closed by MyPayListener on success, on failure, or when confirmation is needed.
		mPayDialog = new ProgressDialog(CyberCloudPlayer.this, AlertDialog.THEME_HOLO_LIGHT);
		mPayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPayDialog.setCancelable(false);
		mPayDialog.setMessage("订单处理中……");
		mPayDialog.show();
	}

	private void showPayConfirmDialog() {
		// Shown when the user presses the confirm button, and closed by onPaySuccess or
		// onPayFailed.
		mPayConfirmDialog = new ProgressDialog(CyberCloudPlayer.this, AlertDialog.THEME_HOLO_LIGHT);
		mPayConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPayConfirmDialog.setCancelable(false);
		mPayConfirmDialog.setMessage("订单确认中……");
		mPayConfirmDialog.show();
	}

	@Override
	protected void init(Activity context) {
		PayManager payManager = ConfigHelper.getPayManager();
		// The dialog is shown before initPay, so a listener that is called straight away still
		// finds it to dismiss.
		showInitDialog();
		payManager.initPay(context, new MyInitListener());
	}

	@Override protected void pay(Order order) {
		// Shown before pay for the same reason as the init dialog.
		showPayDialog();
		PayManager payManager = ConfigHelper.getPayManager();
		payManager.pay(this, order, new MyPayListener(order));
	}

	private void startPollPay(Order order) {
		// 轮询检查支付状态
		mTimer = new Timer();
		// The first check runs at once, then every 15000 ms on the Timer's own background thread.
		mTimer.schedule(new CheckPayStateTimerTask(order), 0, 15000);
		// 2分钟
		sendMessage(0, 120000, order);
	}

	/**
	 * Posts to mHandler after delayTime milliseconds, with the order as the payload. startPollPay
	 * posts what 0 after 120000 ms, and hasBuy posts what 1 after 3000 ms.
	 */
	private void sendMessage(int msgWhat, long delayTime, Order order) {
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = order;
		mHandler.sendMessageDelayed(msg, delayTime);
	}



	public class CheckPayStateTimerTask extends TimerTask {

		private Order order;

		CheckPayStateTimerTask(Order order) {
			this.order = order;
		}

		@Override
		public void run() {
			// Each run checks the same order, with isRetry false.
			hasBuy(false, order);
		}

	}

	private void hasBuy(final boolean isRetry, final Order order) {
		boolean isPaid = false;

		if (isPaid) {
			// 停止检查
			if(mTimer != null) {
				// Cancelling and clearing mTimer stops later runs of the polling task.
				mTimer.cancel();
				mTimer = null;
			}

			sendMessage(1, 3000, order);
		}
	}


	class MyPayListener extends ConfirmPayListener {

		private Order order;

		public MyPayListener(Order order) {
			this.order = order;
		}

		@Override public void onPaySuccess() {
			if(Constants.DEBUG) {
				 String threadName = Thread.currentThread().getName();
				 Log.d("IXNONEX_SDK", "onPaySuccess threadName " + threadName);
			}

			if(mPayDialog != null && mPayDialog.isShowing()) {
				mPayDialog.dismiss();
			}

			if(mPayConfirmDialog != null && mPayConfirmDialog.isShowing()) {
				mPayConfirmDialog.dismiss();
			}

			if(ConfigHelper.showPayResult()) {
				// Posted with runOnUiThread so the toast is made on the main thread, whichever
				// thread the manager calls back on.
				runOnUiThread(new Runnable() {
					@Override public void run() {
						Toast.makeText(getApplicationContext(), "订购成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override public void onPayFailed(final Constants.PayStatusCode status, String... message) {
			if(Constants.DEBUG) {
				 String threadName = Thread.currentThread().getName();
				 Log.d("IXNONEX_SDK", "onPayFailed " + status + " threadName " + threadName + " >> " + message);
			}

			if(mPayDialog != null && mPayDialog.isShowing()) {
				mPayDialog.dismiss();
				mPayDialog = null;
			}

			if(mPayConfirmDialog != null && mPayConfirmDialog.isShowing()) {
				mPayConfirmDialog.dismiss();
				mPayConfirmDialog = null;
			}

			if(ConfigHelper.showPayResult()) {
				runOnUiThread(new Runnable() {
					@Override public void run() {
						String reason = "";
						// Only cancel, not-initialised and timeout statuses add a reason. For
						// PAY_TIMEOUT the toast reads "订购失败:订单超时"; any other status leaves the
						// reason empty, so no colon is added.
						switch (status) {
							case PAY_CANCEL:
								reason = "订单取消";
								break;
							case PAY_NOI_INIT:
								reason = "初始化失败";
								break;
							case PAY_TIMEOUT:
								reason = "订单超时";
								break;
							default:
								break;
						}
						Toast.makeText(getApplicationContext(), "订购失败" + (reason.length() > 0 ? (":" + reason) : ""), Toast.LENGTH_SHORT).show();
					}
				});
			}



		}

		@SuppressLint("NewApi")
		@Override public void onWaitConfirm(final Order order, final String orderNumber) {
			if(mPayDialog != null && mPayDialog.isShowing()) {
				mPayDialog.dismiss();
				mPayDialog = null;
			}

			// intValue drops any fraction. A price of 6 gives the amounts "6" and "600".
			int price = order.product.price.intValue();

			String ownAmount = String.valueOf(price);
			String virtualAmount = String.valueOf(price * 100);

			SpannableStringBuilder message = new SpannableStringBuilder("");


			SpannableString tool = new SpannableString("道具: ");
			// Colours only the first two characters, the label, and not the ": " after it.
			tool.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			SpannableString amount = new SpannableString("金额: ");
			amount.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			message.append("").append(tool).append(ownAmount).append(" 乐币\n");
			message.append("").append(amount).append(virtualAmount).append(" 云币\n\n");


			String plainText = message.toString();
			// Finds the first occurrence of each amount in the built text. With price 6 the text
			// is "道具: 6 乐币\n金额: 600 云币\n\n", so "6" is at 4 and "600" is at 13.
			int indexOwn = plainText.indexOf(ownAmount);
			int indexVirtual = plainText.indexOf(virtualAmount);

			message.setSpan(new ForegroundColorSpan(Color.RED), indexOwn, indexOwn + ownAmount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			message.setSpan(new ForegroundColorSpan(Color.RED), indexVirtual, indexVirtual + virtualAmount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// This span ends exclusively at the current length, so the hint appended later does
			// not get the 0.7 size and keeps its own 0.8.
			message.setSpan(new RelativeSizeSpan(0.7f), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			SpannableString hint = new SpannableString("确认购买道具吗?");
			hint.setSpan(new RelativeSizeSpan(0.8f), 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			message.append(hint);

			// 对话框显示订单详细信息
			new AlertDialog.Builder(CyberCloudPlayer.this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("消息")
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							PayManager payManager = ConfigHelper.getPayManager();
							// confirmPay and cancelPay exist only on this manager type; with any
							// other manager the buttons just close the dialog.
							if (payManager instanceof CyberCloudPayManager) {
								// This dialog stays up until the listener reports success or
								// failure.
								showPayConfirmDialog();
								CyberCloudPayManager mgr = (CyberCloudPayManager) payManager;
								mgr.confirmPay(order.orderId, orderNumber);
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							PayManager payManager = ConfigHelper.getPayManager();
							if (payManager instanceof CyberCloudPayManager) {
								CyberCloudPayManager mgr = (CyberCloudPayManager) payManager;
								mgr.cancelPay(orderNumber);
							}
						}
					})
					.show();
		}
	}

	/**
	 * On success it only closes the init dialog; on failure it also shows a message and ends the
	 * activity.
	 */
	class MyInitListener implements InitListener {
		@Override public void onInitSucceed() {
			if(mInitDialog != null && mInitDialog.isShowing()) {
				mInitDialog.dismiss();
			}
		}

		@Override public void onInitFailed() {
			if(mInitDialog != null && mInitDialog.isShowing()) {
				mInitDialog.dismiss();
			}

			showMessage("初始化失败");
			finish();
		}
	}}
