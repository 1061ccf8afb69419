/*
 * Singleton AppPayManager subclass that names SafaPayer as its charge page. It builds a pay intent
 * carrying the configured app key and a signature over the order, and leaves launching the app and
 * handling its result to AppPayManager.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Intent;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.activity.SafaPayer;
import com.ixnonex.tvpay.models.Order;

/**
 * Hands the order to the channel's payment app (com.shafa.pay.action.PAY).
 */
public class SafaPayManager extends AppPayManager {
	private static SafaPayManager sInstance;

	private SafaPayManager() {
	}

	public static synchronized SafaPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new SafaPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return SafaPayer.class;
	}

	@Override
	protected Intent newPayIntent(Activity activity, Order order) {
		Intent intent = new Intent("com.shafa.pay.action.PAY");
		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
		intent.putExtra("appKey", config.getAppKey());
		// The signature is computed by the inherited signWithoutOrderNumber from the order id and
		// the checker's app secret, so checkConfiguration must have loaded that secret first.
		intent.putExtra("sign", signWithoutOrderNumber(order.orderId, config.getAppSecret()));
		return intent;
	}
}
