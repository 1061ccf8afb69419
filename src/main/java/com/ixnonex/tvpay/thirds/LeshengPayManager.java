/*
 * Singleton AppPayManager subclass that names LeshengPayer as its charge page. Its pay intent
 * carries the configured app id and key plus the product's pay point. After a successful result,
 * onPaid tells the server about the channel's trade number before AppPayManager reports success to
 * the listener.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Intent;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.activity.LeshengPayer;
import com.ixnonex.tvpay.models.Order;

/**
 * Hands the order to the channel's payment app (com.lesheng.pay.action.PAY).
 */
public class LeshengPayManager extends AppPayManager {
	private static LeshengPayManager sInstance;

	private LeshengPayManager() {
	}

	public static synchronized LeshengPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new LeshengPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return LeshengPayer.class;
	}

	@Override
	protected Intent newPayIntent(Activity activity, Order order) {
		Intent intent = new Intent("com.lesheng.pay.action.PAY");
		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
		intent.putExtra("appId", config.getAppId());
		intent.putExtra("appKey", config.getAppKey());
		// The pay point is the product's third-party id held by the active checker, so each
		// product item must have been mapped during configuration.
		intent.putExtra("payPoint", config.getThirdId(order.product));
		return intent;
	}

	@Override
	protected void onPaid(Order order, Intent data) {
		// When the payment app returns no data intent, the server is still notified with the order
		// id and a null trade number.
		notifyServer(order.orderId, data == null ? null : data.getStringExtra(KEY_THIRD_ORDER_ID));
	}
}
