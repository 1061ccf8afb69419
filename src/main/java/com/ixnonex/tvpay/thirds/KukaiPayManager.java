/*
 * Singleton AppPayManager subclass for this channel. It names KukaiPayer as the charge page and
 * supplies only the action intent plus the app id, while AppPayManager.pay adds the order extras,
 * launches the app, and maps its result.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Intent;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.activity.KukaiPayer;
import com.ixnonex.tvpay.models.Order;

/**
 * Hands the order to the channel's payment app (com.coocaa.pay.action.PAY).
 */
public class KukaiPayManager extends AppPayManager {
	private static KukaiPayManager sInstance;

	private KukaiPayManager() {
	}

	public static synchronized KukaiPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new KukaiPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return KukaiPayer.class;
	}

	@Override
	protected Intent newPayIntent(Activity activity, Order order) {
		Intent intent = new Intent("com.coocaa.pay.action.PAY");
		// The app id comes from whichever checker ConfigHelper currently returns, so that
		// checker's checkConfiguration must have run before paying.
		intent.putExtra("appId", ConfigHelper.getConfigurationChecker().getAppId());
		return intent;
	}
}
