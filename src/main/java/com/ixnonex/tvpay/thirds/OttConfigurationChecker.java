/*
 * Reads the app id and app key from manifest meta-data into inherited fields. It fails fast with a
 * RuntimeException if the app id is empty; the key is read but not checked.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.BaseConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class OttConfigurationChecker extends BaseConfigurationChecker {
	private static OttConfigurationChecker sInstance;
	private Context mContext;

	private OttConfigurationChecker() {
	}

	public synchronized static OttConfigurationChecker getInstance() {
		if (sInstance == null) {
			sInstance = new OttConfigurationChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		mContext = context;

		// 读取支付平台唯一标识
		appId = PayManager.getMetaData(context, "META_NAME_OTT_APP_ID");
		appKey = PayManager.getMetaData(context, "META_NAME_OTT_APP_KEY");

		// 校验数据
		checkInternal();

	}

	@Override
	protected void checkInternal() {
		// TextUtils.isEmpty treats both null (meta-data absent) and "" as missing.
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"appId is empty, please check your configuration(AndroidmManifest.xml)!");
		}
	}
}
