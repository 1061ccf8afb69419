/*
 * Supplies one lazily created, shared ConfigurationChecker whose checkConfiguration does nothing,
 * so any channel that maps to it passes configuration checks without validation.
 */
package com.ixnonex.tvpay;

import android.content.Context;

public class BaseConfigurationChecker extends ConfigurationChecker {
	private static BaseConfigurationChecker sInstance;
	private Context mContext;

	protected BaseConfigurationChecker() {
	}

	public synchronized static BaseConfigurationChecker getInstance() {
		if (sInstance == null) {
			sInstance = new BaseConfigurationChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
	}

}
