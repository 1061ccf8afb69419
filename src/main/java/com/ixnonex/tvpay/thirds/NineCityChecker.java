package com.ixnonex.tvpay.thirds;

import com.ixnonex.tvpay.BaseConfigurationChecker;

/**
 * The NINE_CITY channel reads nothing from the manifest, so like BaseConfigurationChecker this
 * checks nothing.
 */
public class NineCityChecker extends BaseConfigurationChecker {
	private static NineCityChecker sInstance;

	private NineCityChecker() {
	}

	public synchronized static NineCityChecker getInstance() {
		if (sInstance == null) {
			sInstance = new NineCityChecker();
		}
		return sInstance;
	}
}
