/*
 * Builds a third-party id and a display name for each configured product from metadata, stores
 * them in the inherited productMap, then throws a RuntimeException if any product lacks an entry,
 * id or name. One shared instance is created lazily.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.ProductItemExtension;

public class CyberCloudChecker extends ConfigurationChecker{
	private static CyberCloudChecker sInstance = null;
	
	private Context mContext;
	
	private CyberCloudChecker() {
	}
	
	public static synchronized CyberCloudChecker getInstance() {
		if (sInstance == null) {
			sInstance = new CyberCloudChecker();
		}
		
		return sInstance;
	}
	
	@Override
	public void checkConfiguration(Context context) {
		this.mContext = context;
		
		String prefixMeta = "META_NAME_CYBER_CLOUD_PAYPOINT_10";
		// Cuts off the trailing "_10", leaving META_NAME_CYBER_CLOUD_PAYPOINT as the key prefix.
		String prefix = prefixMeta.substring(0, prefixMeta.lastIndexOf("_"));
		String nameFormat = "充值%s乐币";
		
		for (Constants.ProductItem p : ConfigHelper.getProductList()) {
			// Takes the text after the last underscore: a product named X_50 gives 50, the key
			// META_NAME_CYBER_CLOUD_PAYPOINT_50 and the name 充值50乐币. A name with no underscore is
			// used whole, because lastIndexOf returns -1 and adding 1 gives 0.
			String subName = p.name().substring(p.name().lastIndexOf("_") + 1);
			String metaName = prefix + "_" + subName;
			String thirdId = PayManager.getMetaData(context, metaName);
			String thirdName = String.format(nameFormat, subName); 
			ProductItemExtension pExt = new ProductItemExtension(p, thirdId, thirdName);
			
			productMap.put(p, pExt);
		}
		
		// Runs after the map is filled, so every product from ConfigHelper is validated.
		checkInternal();
	}

	@Override
	protected void checkInternal() {
		for (Constants.ProductItem p : ConfigHelper.getProductList()) {
			if (productMap.get(p) == null || productMap.get(p).getThirdId() == null
					|| productMap.get(p).getName() == null) {
				// Stops at the first product whose entry, third-party id or name is null.
				throw new RuntimeException(String.format("%s is empty, please check your configuration!", p));
			}
		}
	}
	
}
