/*
 * Singleton checker that reads the key and the secret from the manifest meta-data names
 * "pay.shafa.key" and "pay.shafa.secret" into the inherited fields. It throws a RuntimeException
 * when either value is null or empty.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class SafaChecker extends ConfigurationChecker {
	private static SafaChecker sInstance;

	private SafaChecker() {
	}

	public synchronized static SafaChecker getInstance() {
		if (sInstance == null) {
			sInstance = new SafaChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		appKey = PayManager.getMetaData(context, "pay.shafa.key");
		appSecret = PayManager.getMetaData(context, "pay.shafa.secret");
		checkInternal();
	}

	@Override
	protected void checkInternal() {
		// The key is checked first, so when both values are missing only the appKey error is
		// reported.
		if (TextUtils.isEmpty(appKey)) {
			throw new RuntimeException(
					"appKey is empty, please check your configuration(AndroidmManifest.xml)!");
		}
		if (TextUtils.isEmpty(appSecret)) {
			throw new RuntimeException(
					"appSecret is empty, please check your configuration(AndroidmManifest.xml)!");
		}
	}
}
