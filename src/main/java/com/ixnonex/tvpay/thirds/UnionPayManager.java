/*
 * Singleton AppPayManager subclass that names UnionPayer as its charge page. Its pay intent
 * carries the calling app's package name, while AppPayManager adds the order extras, launches the
 * app, and turns its result code into listener calls.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Intent;

import com.ixnonex.tvpay.activity.UnionPayer;
import com.ixnonex.tvpay.models.Order;

/**
 * Hands the order to the channel's payment app (com.unionpay.tv.action.PAY).
 */
public class UnionPayManager extends AppPayManager {
	private static UnionPayManager sInstance;

	private UnionPayManager() {
	}

	public static synchronized UnionPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new UnionPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return UnionPayer.class;
	}

	@Override
	protected Intent newPayIntent(Activity activity, Order order) {
		Intent intent = new Intent("com.unionpay.tv.action.PAY");
		intent.putExtra("packageName", activity.getPackageName());
		return intent;
	}
}
