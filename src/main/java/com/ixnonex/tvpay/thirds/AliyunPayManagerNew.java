/*
 * Singleton pay manager that names AliyunPayer as its charge page. On each pay call it reads the
 * Aliyun key and secret from meta-data and derives the amount and title from the order's price. It
 * then runs the signed request in an AsyncTask, off the main thread, and reports the boolean
 * outcome to the PayListener from onPostExecute on the main thread.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.activity.AliyunPayer;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.utils.AliyunReq;
import com.ixnonex.tvpay.utils.Device;

import org.json.JSONObject;

/**
 * Pays in Aliyun coins through the signed request that AliyunReq builds. The gateway answers with
 * JSON whose "success" tells whether the coins were taken.
 */
public class AliyunPayManagerNew extends PayManager {
	private static final String SDK_VERSION = "1.0";

	private static AliyunPayManagerNew sInstance;

	private AliyunPayManagerNew() {
	}

	public static synchronized AliyunPayManagerNew getInstance() {
		if (sInstance == null) {
			sInstance = new AliyunPayManagerNew();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return AliyunPayer.class;
	}

	@Override
	public void pay(final Activity activity, final Order order, final PayListener listener) {
		// The device id is sent as the user id, so payments are tied to the device rather than to
		// a login.
		final String userId = Device.getDeviceId(activity);
		final String appKey = getMetaData(activity, Constants.META_NAME_ALI_APP_ID);
		final String baodianSecret = getMetaData(activity, Constants.META_NAME_ALI_BAODIAN_SECRET);
		// The amount is sent in fen.
		final int amount = order.product.price.multiply(new java.math.BigDecimal(100)).intValue();
		// Both values truncate. A price of 12.345 gives amount 1234 (from 1234.5) and the title
		// "充值12乐币".
		final String title = String.format("充值%s乐币", order.product.price.intValue());
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The notify URL passed here is where the gateway is told to report the payment.
				String result = AliyunReq.simulateReqAliyun(userId, appKey, baodianSecret, amount, title,
						SDK_VERSION, Constants.Url.ALITVPAY_NOTIFY_URL);
				try {
					// A null response, unparsable JSON, or a missing or non-boolean "success" each
					// yield false.
					return result != null && new JSONObject(result).optBoolean("success");
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean paid) {
				// With no listener, the outcome is silently dropped.
				if (listener == null) {
					return;
				}
				if (paid) {
					listener.onPaySuccess();
				} else {
					listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
				}
			}
		}.execute();
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {
		// The server message is just the bare order id.
		return order.orderId;
	}
}
