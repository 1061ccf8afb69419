/*
 * Loads the Atet app id, app key, one pay point per product, and the test pay point and amount
 * from manifest meta-data into the inherited ConfigurationChecker fields, then runs checkInternal.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.ProductItemExtension;

public class AtetChecker extends ConfigurationChecker{

	private static AtetChecker sInstance;
	private Context mContext;

	private AtetChecker() {
	}

	public static synchronized AtetChecker getInstance() {
		if (sInstance == null)
			sInstance = new AtetChecker();
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		mContext = context;
		this.appId = PayManager
				.getMetaData(context, "META_NAME_ATET_APP_ID");
		this.appKey = PayManager.getMetaData(context,
				"META_NAME_ATET_APP_KEY");

		// Cuts the sample key at its last underscore, leaving "META_NAME_ATET_PAYPOINT" as the
		// prefix for every product key.
		String keyFront = "META_NAME_ATET_PAYPOINT_10".substring(0,
				"META_NAME_ATET_PAYPOINT_10".lastIndexOf("_"));
		String thirdNameFormat = "%s乐币";
		for (Constants.ProductItem p : ConfigHelper.getProductList()) {
			// The suffix is the enum name after its last underscore, so a product named X_30
			// yields key META_NAME_ATET_PAYPOINT_30 and display name "30乐币"; a name with no
			// underscore uses the whole name.
			String keySubfix = p.name().substring(
					p.name().lastIndexOf("_") + 1);
			String key = keyFront + "_" + keySubfix;
			String thirdId = PayManager.getMetaData(context, key);
			String thirdName = String.format(thirdNameFormat, keySubfix);
			ProductItemExtension pExt = new ProductItemExtension(p, thirdId, thirdName);
			this.productMap.put(p, pExt);
		}
		thirdTestId = PayManager.getMetaData(context, "META_NAME_ATET_TEST_PAYPOINT");
		thirdTestAmount = PayManager.getMetaData(context, "META_NAME_ATET_TEST_AMOUNT");
		checkInternal();
	}

}
