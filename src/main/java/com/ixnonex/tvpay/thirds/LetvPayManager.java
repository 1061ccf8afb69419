/*
 * Singleton AppPayManager subclass that names LetvPayer as its charge page. It builds a pay intent
 * that carries the app key, while AppPayManager adds the order extras and handles the result.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Intent;

import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.activity.LetvPayer;
import com.ixnonex.tvpay.models.Order;

/**
 * Hands the order to the channel's payment app (com.letv.pay.action.PAY).
 */
public class LetvPayManager extends AppPayManager {
	private static LetvPayManager sInstance;

	private LetvPayManager() {
	}

	public static synchronized LetvPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new LetvPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return LetvPayer.class;
	}

	@Override
	protected Intent newPayIntent(Activity activity, Order order) {
		Intent intent = new Intent("com.letv.pay.action.PAY");
		// The key is read again from manifest meta-data on every payment rather than taken from a
		// configuration checker.
		intent.putExtra(Constants.ParamsName.LETV_APP_KEY, getMetaData(activity, Constants.META_NAME_LETV_SDK_APPKEY));
		return intent;
	}
}
