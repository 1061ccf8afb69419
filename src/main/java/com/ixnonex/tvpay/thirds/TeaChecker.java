/*
 * Reads the app id and app key from manifest meta-data and throws a RuntimeException if either is
 * null or empty. mChecked makes later checkConfiguration calls do nothing once a check has passed.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class TeaChecker extends ConfigurationChecker {

	private static final String TAG = "TeaChecker";
	private static TeaChecker sInstance;
	
	boolean mChecked = false;

	private TeaChecker() {

	}

	public synchronized static TeaChecker getInstance() {
		if (sInstance == null) {
			sInstance = new TeaChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		if (!mChecked) {
			doCheck(context);
		}

	}

	private void doCheck(Context context) {
		// 读取支付平台唯一标识
		appId = PayManager.getMetaData(context,
				"META_NAME_TEA_APP_ID");
		
		appKey = PayManager
				.getMetaData(context, "META_NAME_TEA_APP_KEY");

		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException("app id is null or empty!");
		}

		if (TextUtils.isEmpty(appKey)) {
			throw new RuntimeException("app key is null or empty!");
		}

		// Set only after both checks pass, so a failed check runs again on the next call.
		mChecked = true;
	}
}
