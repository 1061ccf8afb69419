/*
 * Singleton checker that reads the KUKAI app id from manifest meta-data into the inherited appId.
 * It throws a RuntimeException when that value is null or empty, so checkConfiguration fails at
 * once on a misconfigured build.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class KukaiChecker extends ConfigurationChecker {
	private static KukaiChecker sInstance;

	private KukaiChecker() {
	}

	/**
	 * The method is synchronized so that racing first calls cannot build two instances.
	 */
	public synchronized static KukaiChecker getInstance() {
		if (sInstance == null) {
			sInstance = new KukaiChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		appId = PayManager.getMetaData(context, "META_NAME_KUKAI_APP_ID");
		checkInternal();
	}

	@Override
	protected void checkInternal() {
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"appId is empty, please check your configuration(AndroidmManifest.xml)!");
		}
	}
}
