/*
 * Singleton checker that reads the AIYOUXI app id from manifest meta-data into the inherited appId
 * field. It throws a RuntimeException when the value is null or empty, so a misconfigured build
 * fails as soon as checkConfiguration runs.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class AiyouxiChecker extends ConfigurationChecker {
	private static AiyouxiChecker sInstance;

	private AiyouxiChecker() {
	}

	/**
	 * The method is synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static AiyouxiChecker getInstance() {
		if (sInstance == null) {
			sInstance = new AiyouxiChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		appId = PayManager.getMetaData(context, "META_NAME_AIYOUXI_APP_ID");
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
