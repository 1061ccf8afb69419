/*
 * Singleton checker for this channel. checkConfiguration reads the app id and channel id, then,
 * for each product in ConfigHelper's list, looks up that product's pay-point meta-data name and
 * stores a ProductItemExtension holding the pay point and a display name in the inherited
 * productMap. checkInternal then requires a non-empty app id and a non-null pay point for every
 * listed product, throwing a RuntimeException otherwise.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.ProductItemExtension;

import java.util.HashMap;
import java.util.Map;

public class UnicomChecker extends ConfigurationChecker {
	private static UnicomChecker sInstance;

	/** The meta-data name of each product's pay point, as Constants names them. */
	private static final Map<Constants.ProductItem, String> PAY_POINT_NAMES = new HashMap<Constants.ProductItem, String>();

	static {
		PAY_POINT_NAMES.put(Constants.ProductItem.PRODUCT_PRICE_10, Constants.META_NAME_UNICOM_PAYPOINT_10);
		PAY_POINT_NAMES.put(Constants.ProductItem.PRODUCT_PRICE_30, Constants.META_NAME_UNICOM_PAYPOINT_30);
		PAY_POINT_NAMES.put(Constants.ProductItem.PRODUCT_PRICE_50, Constants.META_NAME_UNICOM_PAYPOINT_50);
		PAY_POINT_NAMES.put(Constants.ProductItem.PRODUCT_PRICE_100, Constants.META_NAME_UNICOM_PAYPOINT_100);
		PAY_POINT_NAMES.put(Constants.ProductItem.PRODUCT_PRICE_500, Constants.META_NAME_UNICOM_PAYPOINT_500);
		PAY_POINT_NAMES.put(Constants.ProductItem.PRODUCT_PRICE_1000, Constants.META_NAME_UNICOM_PAYPOINT_1000);
	}

	private UnicomChecker() {
	}

	public synchronized static UnicomChecker getInstance() {
		if (sInstance == null) {
			sInstance = new UnicomChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		// The channel id is read here but is not validated by checkInternal.
		appId = PayManager.getMetaData(context, Constants.META_NAME_UNICOM_APP_ID);
		channel = PayManager.getMetaData(context, Constants.META_NAME_UNICOM_CHANNEL_ID);
		for (Constants.ProductItem p : ConfigHelper.getProductList()) {
			String thirdId = PayManager.getMetaData(context, PAY_POINT_NAMES.get(p));
			// The display name uses the whole-unit price; a price of 30 gives "充值30乐币".
			String thirdName = String.format("充值%s乐币", p.price.intValue());
			// Calling this again replaces each product's earlier entry rather than adding a
			// duplicate.
			productMap.put(p, new ProductItemExtension(p, thirdId, thirdName));
		}
		checkInternal();
	}

	@Override
	protected void checkInternal() {
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"appId is empty, please check your configuration(AndroidmManifest.xml)!");
		}
		for (Constants.ProductItem p : ConfigHelper.getProductList()) {
			// Only null fails this check, so a pay point present as an empty string passes.
			if (productMap.get(p) == null || productMap.get(p).getThirdId() == null) {
				// The message names the offending product through its string form.
				throw new RuntimeException(String.format("%s is empty, please check your configuration!", p));
			}
		}
	}
}
