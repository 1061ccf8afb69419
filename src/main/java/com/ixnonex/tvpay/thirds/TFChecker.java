/*
 * Loads the client id, the client secret and one third-party pay point id per product from
 * manifest meta-data, then validates them. For each product in ConfigHelper's list, it builds a
 * meta-data name from the product name's numeric suffix. It wraps the id found under that name and
 * a display name in a ProductItemExtension and stores it in the inherited productMap.
 * checkInternal then requires the id, the secret and a pay point id for every product.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.ProductItemExtension;

public class TFChecker extends ConfigurationChecker {
	private static final String TAG = "TFChecker";

	private static TFChecker sInstance;
	private Context mContext;

	private TFChecker() {

	}

	public synchronized static TFChecker getInstance() {
		if (sInstance == null) {
			sInstance = new TFChecker();
		}
		return sInstance;
	}

	@Override
	public void checkConfiguration(Context context) {
		mContext = context;

		// 读取支付平台唯一标识
		appId = PayManager.getMetaData(context,
				"META_NAME_TF_CLIENT_ID");

		appSecret = PayManager.getMetaData(context,
				"META_NAME_TF_CLIENT_SECRET");
		// 映射所有计费点到AndroidMainfest中配置项的关系
		String baseMetaDataName = "META_NAME_TF_PAYPOINT_10"
				.substring(0, "META_NAME_TF_PAYPOINT_10"
						.lastIndexOf("_"));
		String baseThirdProductName = "充值%s乐币";
		for (Constants.ProductItem p : ConfigHelper.getProductList()) {
			// 数值
			String subfix = p.name().substring(
					p.name().lastIndexOf("_") + 1);
			// 映射令牌
			String name = baseMetaDataName + "_"
					+ subfix;
			// 获取第三方产品计费点ID
			String thirdId = PayManager
					.getMetaData(context, name);
			// 格式化第三方计费点名称，比如“充值10乐币”
			String thirdName = String.format(
					baseThirdProductName, subfix);
			ProductItemExtension pExt = new ProductItemExtension(
					p, thirdId, thirdName);
			// The entry is stored even when thirdId is null, so that checkInternal can report that
			// product.
			productMap.put(p, pExt);
			Log.d(TAG, "Find " + name);
		}

		// 校验数据
		checkInternal();

	}

	@Override
	protected void checkInternal() {
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException(
					"appId is empty, please check your configuration!");
		}
		if (TextUtils.isEmpty(appSecret)) {
			throw new RuntimeException(
					"appKey is empty, please check your configuration!");
		}
		for (Constants.ProductItem p : ConfigHelper.getProductList()) {
			// A missing entry or a null id throws with the product in the message; an empty-string
			// id passes this check.
			if (productMap.get(p) == null
					|| productMap.get(p)
							.getThirdId() == null) {
				throw new RuntimeException(
						String.format(
								"%s is empty, please check your configuration!",
								p));
			}
		}
	}
}
