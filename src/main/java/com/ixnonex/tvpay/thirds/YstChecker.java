/*
 * Reads the Yst settings from app metadata into the fields inherited from ConfigurationChecker,
 * then validates them. checkConfiguration derives one pay-point metadata key and one display name
 * per configured ProductItem, stores them as ProductItemExtension entries in productMap, and calls
 * checkInternal, which throws on the first missing value.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.ProductItemExtension;

public class YstChecker extends ConfigurationChecker {

	private static YstChecker sInstance;

	private Context mContext;

	private YstChecker() {
	}

	public static synchronized YstChecker getInstance() {
		if (sInstance == null) {
			sInstance = new YstChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		mContext = context;
		appId = PayManager.getMetaData(context, "META_NAME_YST_APP_ID");
		appKey = PayManager.getMetaData(context, "META_NAME_YST_APP_KEY");
		
		// Cuts off the trailing _10 to get the key prefix META_NAME_YST_PAYPOINT.
		String prefix = "META_NAME_YST_PAYPOINT_10".substring(0, "META_NAME_YST_PAYPOINT_10".lastIndexOf("_"));
		String nameFormat = "充值%s乐币";
		Constants.ProductItem[] values = ConfigHelper.getProductList();
		for (Constants.ProductItem p : values) {
			// Takes the text after the last underscore of the enum name; e.g. an item named X_30
			// gives 30, the key META_NAME_YST_PAYPOINT_30 and the name 充值30乐币.
			String subfix = p.name().substring(p.name().lastIndexOf("_") + 1);
			String name = prefix + "_" + subfix;
			String thirdId = PayManager.getMetaData(context, name);
			String thirdName = String.format(nameFormat, subfix);
			ProductItemExtension pExt = new ProductItemExtension(p, thirdId,
					thirdName);
			productMap.put(p, pExt);
		}
		thirdTestId = PayManager.getMetaData(context,
				"META_NAME_YST_TEST_PAYPOINT");
		thirdTestAmount = PayManager.getMetaData(context,
				"META_NAME_YST_TEST_AMOUNT");
		checkInternal();
	}

	@Override
	protected void checkInternal() {
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"appId is empty, please check your configuration!");
		}
		if (TextUtils.isEmpty(appKey)) {
			throw new RuntimeException(
					"appKey is empty, please check your configuration!");
		}
		Constants.ProductItem[] pArr = ConfigHelper.getProductList();
		for (Constants.ProductItem p : pArr) {
			// String.format always yields a name, so a product fails here when its metadata lookup
			// gave a null thirdId; the exception names the first such item.
			if (productMap.get(p) == null || productMap.get(p).getThirdId() == null || productMap.get(p).getName() == null) {
				throw new RuntimeException(String.format("%s is empty, please check your configuration!", p));
			}
		}
	}
}
