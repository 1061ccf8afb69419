package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

/**
 * Pays by handing the order to the channel's payment app with startActivityForResult. The app's
 * answer comes back through the charge page's onActivityResult and reaches the PayListener.
 */
public abstract class AppPayManager extends PayManager {
	public static final int REQUEST_PAY = 0x7a7;
	static final String KEY_ORDER_ID = "orderId";
	static final String KEY_AMOUNT = "amount";
	static final String KEY_PRODUCT_NAME = "productName";
	static final String KEY_THIRD_ORDER_ID = "trade_no";

	private PayListener mPayListener;
	private Order mOrder;

	/** The intent, with its action, that opens the channel's payment app. */
	protected abstract Intent newPayIntent(Activity activity, Order order);

	/** Called after a successful payment, before the listener hears of it. */
	protected void onPaid(Order order, Intent data) {
	}

	@Override
	public void pay(Activity activity, Order order, PayListener listener) {
		mPayListener = listener;
		mOrder = order;
		Intent intent = newPayIntent(activity, order);
		intent.putExtra(KEY_ORDER_ID, bulidServerMessage(activity, order));
		intent.putExtra(KEY_AMOUNT, order.amount);
		intent.putExtra(KEY_PRODUCT_NAME, Constants.PRODUCT_NAME);
		try {
			activity.startActivityForResult(intent, REQUEST_PAY);
		} catch (ActivityNotFoundException e) {
			Log.e(Constants.DEBUG_TAG, "No payment app for " + intent.getAction(), e);
			if (listener != null) {
				listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PAY || mPayListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			onPaid(mOrder, data);
			mPayListener.onPaySuccess();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			mPayListener.onPayFailed(Constants.PayStatusCode.PAY_CANCEL);
		} else {
			mPayListener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
		}
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {
		return order.orderId;
	}
}
