/*
 * Base for channel configuration checkers. Subclasses fill the protected fields and the product
 * map in checkConfiguration and can call checkInternal to validate them. Callers then read values
 * through getters: the credential and product getters throw RuntimeException when a value is
 * missing, while the test getters only log and return null.
 */
package com.ixnonex.tvpay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnonex.tvpay.Constants.ProductItem;

import java.util.HashMap;
import java.util.Map;

public abstract class ConfigurationChecker {
	protected String appId;
	protected String appKey;
	protected String appSecret;
	protected String channel;
	protected String thirdTestAmount;
	protected String thirdTestId;
	/**
	 * Keyed by ProductItem; checkInternal needs an entry with both a third id and a name for each
	 * product in the current channel's list.
	 */
	protected Map<ProductItem, ProductItemExtension> productMap = new HashMap<ProductItem, ProductItemExtension>();

	public abstract void checkConfiguration(Context context);

	protected void checkInternal() {
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"appId is empty, please check your configuration(AndroidmManifest.xml)!");
		}
		if (TextUtils.isEmpty(appKey)) {
			throw new RuntimeException(
					"appKey is empty, please check your configuration(AndroidmManifest.xml)!");
		}

		// Ties validation to ConfigHelper, so a channel must be resolvable before this runs; e.g.
		// for CYBER_CLOUD four products must be mapped.
		ProductItem[] pis = ConfigHelper.getProductList();
		for (ProductItem pi : pis) {
			if (productMap.get(pi) == null || productMap.get(pi).getThirdId() == null
					|| productMap.get(pi).getName() == null) {
				throw new RuntimeException(String.format(
						"%s is empty, please check your configuration!", pi));
			}
		}
	}

	public final String getAppId() {
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException("appId is null");
		}
		return appId;
	}

	public final String getAppKey() {
		if (TextUtils.isEmpty(appKey)) {
			throw new RuntimeException("");
		}
		return appKey;
	}

	public final String getAppSecret() {
		if (TextUtils.isEmpty(appSecret)) {
			throw new RuntimeException("");
		}
		return appSecret;
	}

	public final String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			throw new RuntimeException("");
		}
		return channel;
	}

	/**
	 * Throws only when the product has no entry; an entry whose third id is null returns null.
	 */
	public final String getThirdId(ProductItem productItem) {
		ProductItemExtension pi = productMap.get(productItem);
		if (pi == null) {
			throw new RuntimeException("ThirdId is null, please check your configuration!");
		}
		return pi.getThirdId();
	}

	public final String getThirdIdName(ProductItem productItem) {
		ProductItemExtension pi = productMap.get(productItem);
		if (pi == null) {
			throw new RuntimeException("ThirdIdName is null, please check your configuration!");
		}
		return pi.getName();
	}

	/**
	 * Only null is reported here; unlike getAppId, an empty value is returned as is.
	 */
	public String getThirdTestAmount() {
		if (thirdTestAmount == null) {
			Log.e("IXNONEX_SDK", "thirdTestAmount is null, please check your configuration!");
			return null;
		}
		return thirdTestAmount;
	}

	public String getThirdTestId() {
		if (thirdTestId == null) {
			Log.e("IXNONEX_SDK", "thirdTestId is null, please check your configuration!");
			return null;
		}
		return thirdTestId;
	}
}
