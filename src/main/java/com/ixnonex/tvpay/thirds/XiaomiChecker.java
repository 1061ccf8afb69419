/*
 * Singleton checker that reads the XIAOMI app id and app key from manifest meta-data into the
 * inherited fields. It throws a RuntimeException when either value is null or empty.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class XiaomiChecker extends ConfigurationChecker {
	private static XiaomiChecker sInstance;

	private XiaomiChecker() {
	}

	public synchronized static XiaomiChecker getInstance() {
		if (sInstance == null) {
			sInstance = new XiaomiChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		appId = PayManager.getMetaData(context, "META_NAME_XIAOMI_APP_ID");
		appKey = PayManager.getMetaData(context, "META_NAME_XIAOMI_APP_KEY");
		checkInternal();
	}

	@Override
	protected void checkInternal() {
		// The app id is checked before the key, so when both are missing only the appId error
		// appears.
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"appId is empty, please check your configuration(AndroidmManifest.xml)!");
		}
		if (TextUtils.isEmpty(appKey)) {
			throw new RuntimeException(
					"appKey is empty, please check your configuration(AndroidmManifest.xml)!");
		}
	}
}
