/*
 * Runs a payment through the GameInterface billing library. pay initializes the library with the
 * numeric app id, app name and service metadata, picks the product's pay point and its price in
 * cents (or the test pay point in debug builds), signs the request with MD5 and starts billing.
 * PayCallback turns library result codes into PayListener calls and, on success, starts
 * notifyServer on the main thread. notifyServer posts the order number from an AsyncTask and
 * repeats the post while the reply is not exactly success, up to four attempts.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.helperclass.Requester;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.utils.MD5Tool;
import com.ystgame.sdk.billing.api.GameInterface;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.regex.Pattern;

public class YstPayManager extends PayManager {

	private YstPayManager() {
	}

	private static YstPayManager sInstance;

	public static synchronized YstPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new YstPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return BaseThirdPayer.class;
	}

	@Override
	public void pay(Activity activity, Order order, PayListener listener) {

		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
		String appId = config.getAppId();
		String appKey = config.getAppKey();
		IxnoNexCommon instance = IxnoNexCommon.getInstance();
		String appName = instance.getAppName();
		int appIdInt = 0;
		try {
			// appId must parse as an int; any parse error is rethrown as a RuntimeException before
			// any billing call.
			appIdInt = Integer.parseInt(appId);
		} catch (Exception e) {
			throw new RuntimeException("appId is not number");
		}
		String serviceLine = ConfigHelper.getMetaData(activity,
				"META_NAME_SERVICE_LINE");
		String serviceProvider = ConfigHelper.getMetaData(activity,
				"META_NAME_SERVICE_PROVIDER");
		// 初始化
		GameInterface.initializeApp(activity, appIdInt, appName,
				serviceProvider, serviceLine);
		String payPointName = "";
		String payPoint = "";
		int price = 0;
		{
			Constants.ProductItem product = order.product;
			// Price in cents for one unit, truncated: 6.00 gives 600 and 0.015 gives 1. Quantity
			// is not used, because the billing count is fixed at 1.
			price = product.price.multiply(new BigDecimal(100)).intValue();
			payPoint = config.getThirdId(order.product);
			payPointName = config.getThirdIdName(order.product);
		}
		if (Constants.DEBUG) {
			// Debug builds swap in the test pay point and amount. If the amount is missing or not
			// a number, parseDouble throws before anything is assigned, and the regular product
			// values stay.
			try {
				String localPayPoint = config.getThirdTestId();
				String thirdTestAmount = config.getThirdTestAmount();
				double localAmount = Double.parseDouble(thirdTestAmount);
				price = BigDecimal.valueOf(localAmount).multiply(new BigDecimal(100))
						.intValue();
				payPoint = localPayPoint;
				payPointName = String.format("充值%s乐币", thirdTestAmount);
			} catch (Exception e) {
				Log.e("IXNONEX_SDK", "测试支付点错误");
			}
		}
		// 计费参数:
		// activity 应用的context
		// isUserInterface 是否有界面交互
		// payPointName 计费点名称
		// payPoint 计费点编号
		// price 价格单位分
		// amount 计费次数
		// extraStr 计费的附加扩展信息
		// sign 签名
		String extraMsg = order.orderId;
		// The signed price and count must match what doBilling sends: the same cents string and a
		// count of 1.
		String sign = sign(appId, appKey,payPoint, String.valueOf(price),
				extraMsg);
		GameInterface.doBilling(activity, true, payPointName, payPoint,
				String.valueOf(price), 1, extraMsg, sign, new PayCallback(
						listener, order));
		
		if (Constants.DEBUG) {
			Log.d("IXNONEX_SDK", String.format("payPointName %s, payPoint %s price %s", payPointName, payPoint, price));
			Log.d("IXNONEX_SDK", String.format("payPointName："
					+ "%s, payPoint：%s, price：%s, extraStr：%s, sign： %s",
					payPointName, payPoint, String.valueOf(price), extraMsg,
					sign));
		}

	}

	/**
	 * Builds gameId=..&billingIndex=..&billingFee=..&billingCount=1&extStr=..#gameKey=.. in this
	 * fixed order, with the key after a hash, and returns its MD5 from MD5Tool; reordering the
	 * fields changes the signature.
	 */
	private String sign(String gameId, String gameKey, String payPoint,
			String price, String extraMsg) {
		StringBuffer sb = new StringBuffer();
		sb.append("gameId=").append(gameId);
		sb.append("&billingIndex=").append(payPoint);
		sb.append("&billingFee=").append(price);
		sb.append("&billingCount=").append(1);
		sb.append("&extStr=").append(extraMsg);
		sb.append("#gameKey=").append(gameKey);

		if (Constants.DEBUG) {
			// the game key is left out of the log
			Log.d("IXNONEX_SDK", String.format("raw string %s", sb.substring(0, sb.lastIndexOf("#gameKey="))));
		}
		return MD5Tool.encryptForMD5(sb.toString());
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {
		return null;
	}
	
	/**
	 * Returns false because pay handles debug pricing itself through the test pay point and
	 * amount.
	 */
	@Override
	protected boolean useDebugPrice() {
		return false;
	}

	protected void notifyServer(final String orderNumber) {
		if (Constants.DEBUG) {
			Log.d("IXNONEX_SDK", "YST notifyServer");
		}
		String url = "https://pay.example/static/new_sdk/yishiteng.php";
		String keyName = "key";
		String keyValue = "YOUR_NOTIFY_KEY";
		// Starts at attempt 0; notifyServerForKey sets the retry limit.
		notifyServerForKey(url, orderNumber, keyName, keyValue, 0);
	}

	private void notifyServerForKey(final String url, 
			final String orderNumber, final String keyName, final String keyValue, final int count) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... p) {
				// Attempts 0 to 3 post. A retry with count 4 returns false at once and
				// onPostExecute stops, so the server is asked at most four times.
				if (count > 3) {
					return false;
				}
				String result = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("out_trade_no", orderNumber);
					params.put(keyName, keyValue);
					params.put("sign", signWithoutOrderNumber(orderNumber, keyValue));
					result = Requester.post(url, params);
					if (Constants.DEBUG) {
						Log.d("IXNONEX_SDK", "YST pay notifiy result:" + result);
					}
				} catch (Exception e) {
					Log.e("IXNONEX_SDK", "notifyServer error", e);
				}
				// Only the exact body success counts; a null result from an exception, or any
				// other text, triggers a retry.
				return "success".equals(result);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// retry until the server answers "success"
				if (!result && count <= 3) {
					// Each retry starts from onPostExecute, which runs on the main thread, so
					// execute is called from there as AsyncTask requires.
					notifyServerForKey(url, orderNumber, keyName, keyValue, count + 1);
				}
			}

		};
		task.execute();
	}
	
	@Override
	public void exitGame(Context context) {
		super.exitGame(context);
	}
	
	@Override
	public void exitPay(Context context) {
		try {
			// Failures while closing the library dialogs are ignored so the base exitPay always
			// runs.
			GameInterface.finishAllDialog();
		} catch (Exception e) {
			// ignore
		}
		super.exitPay(context);
	}

	/**
	 * Keeps the order so the success path can pass its id to notifyServer; the listener may be
	 * null, in which case the server is still notified on success.
	 */
	class PayCallback implements GameInterface.IPayCallback {

		private PayListener listener;
		private Order order;

		public PayCallback(PayListener listener, Order order) {
			this.listener = listener;
			this.order = order;
		}

		@Override
		public void onResult(int resultCode, String billingIndex,
				Object obj) {
			if (Constants.DEBUG) {
				Log.d("IXNONEX_SDK", "PayCallback onResult " + resultCode + ":" + billingIndex +
						" " + obj);
				try {
					// Logs the extra object field by field, split on the pipe character; a null
					// obj throws, and the exception is ignored.
					String arg = obj.toString();
					String[] argsArray = arg.split("\\|");
					for (int i = 0; i < argsArray.length; ++i) {
						Log.d("PayCallbackResult", "Args: " + argsArray[i]);
					}
				} catch (Exception e) {
					// ignore it
				}
			}
			switch (resultCode) {
			case 0:
				// 支付成功
				if (listener != null) {
					listener.onPaySuccess();
				}
				// notifyServer starts an AsyncTask, so it runs directly when already on the main
				// looper and is posted there otherwise.
				if (Looper.getMainLooper() == Looper.myLooper()) {
					notifyServer(order.orderId);
				} else {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							notifyServer(order.orderId);
						}
					});
				}
				break;
			case -1:
				// 支付失败
				if (listener != null) {
					listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
				}
				break;
			// Code 2 means the order was submitted but still has to be completed by SMS, reported
			// as PAY_EXECUTED.
			case 2:
				if (listener != null) {
					listener.onPayFailed(Constants.PayStatusCode.PAY_EXECUTED, "已提交，请按照短信提示完成支付");
				}
				break;
			case 1:
			case 7:
				if (listener != null) {
					listener.onPayFailed(Constants.PayStatusCode.PAY_CANCEL, "取消支付");
				}
				break;
			case 6:
				// 参数错误
				if (listener != null) {
					try {
						String arg = obj.toString();
						String[] argsArray = arg.split("\\|");
						for (int i = 0; i < argsArray.length; ++i) {
							Log.d("PayCallbackResult", "Args: " + argsArray[i]);
						}
						// Reports the second pipe-separated field as the detail, e.g. a|b|c gives
						// b; with fewer than two fields or a null obj, the plain message is sent
						// instead.
						listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL, "参数错误:"
								+ argsArray[1]);
					} catch (Exception e) {
						listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL, "参数错误");
					}
				}
				break;
			case 3:
				if (listener != null) {
					listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL, "网络无法连接,无法完成订购");
				}
				break;
			// Unlisted codes are logged the same way as in the debug path and reported as
			// PAY_FAIL.
			default:
				try {
					String arg = obj.toString();
					String[] argsArray = arg.split("\\|");
					for (int i = 0; i < argsArray.length; ++i) {
						Log.d("PayCallbackResult", "Args: " + argsArray[i]);
					}
				} catch (Exception e) {
					// ignore it
				}
				if (listener != null) {
					listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
				}
				break;
			}
		}

	}
	/**
	 * Matches 11-character numbers: 135–139, a 15 prefix with one of the listed third digits, or
	 * 188, each followed by eight digits; or 134 with a fourth digit 0–8 followed by seven digits.
	 * A null number throws.
	 */
	public static boolean isChinaMobileNO(String number){
		Pattern p = Pattern.compile("^(((13)[5-9]{1})|((15)[0,1,2,7,8,9]{1})|(188))[0-9]{8}$|(^((134)[0-8]{1})[0-9]{7}$)");
		return p.matcher(number).matches();
	}


}
