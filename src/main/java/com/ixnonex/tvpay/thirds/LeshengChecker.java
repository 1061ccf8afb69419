/*
 * Reads the app id, the app key and one pay point id per configured product from the manifest
 * meta-data into the inherited fields, then validates them. checkConfiguration fills appId, appKey
 * and productMap before it calls checkInternal, because the validation only reads those fields. A
 * missing value stops the app with a RuntimeException.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.ProductItemExtension;

public class LeshengChecker extends ConfigurationChecker {
    private static LeshengChecker sInstance = null;
    private Context mContext;

    private LeshengChecker() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LeshengChecker getInstance() {
        if (sInstance == null) {
            sInstance = new LeshengChecker();
        }
        return sInstance;
    }

    /**
     * 为了使用方便，一些字符串中的部分信息使用了固定值例如：前缀字符串“META_NAME_LESHENG_PAYPOINT”，
     * 充值金额的单位乐币等，代码上可能需要一定的改变才能适用自己的环境。
     * 
     * @param context 上下文
     */
    @Override
    public void checkConfiguration(Context context) {
        mContext = context;
        appId = PayManager.getMetaData(context, "META_NAME_LESHENG_APP_ID");
        appKey = PayManager.getMetaData(context, "META_NAME_LESHENG_APP_KEY");

        String payPointTemplate = "META_NAME_LESHENG_PAYPOINT_10";
        // Strips everything after the last underscore, which leaves the prefix
        // "META_NAME_LESHENG_PAYPOINT".
        String prefix = payPointTemplate.substring(0, payPointTemplate.lastIndexOf("_"));
        String nameTpl = "充值%s乐币";
        for (Constants.ProductItem p : ConfigHelper.getProductList()) {
            // The suffix is the text after the last underscore of the product's enum name; a
            // product named X_10 gives suffix "10", looks up META_NAME_LESHENG_PAYPOINT_10, and
            // gets a display name built from nameTpl with "10".
            String subfix = p.name().substring(p.name().lastIndexOf("_") + 1);
            String name = prefix + "_" + subfix;
            String thirdId = PayManager.getMetaData(context, name);
            String thirdName = String.format(nameTpl, subfix);
            ProductItemExtension pExt = new ProductItemExtension(p, thirdId, thirdName);
            productMap.put(p, pExt);
        }

        checkInternal();
    }

    @Override
    protected void checkInternal() {
        // appId and appKey are checked before the products, so an empty app id is reported first.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId is empty, please check your configuration!");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("appKey is empty, please check your configuration!");
        }
        for (Constants.ProductItem p : ConfigHelper.getProductList()) {
            // Every product in ConfigHelper.getProductList needs an extension with a non-null
            // third id and name, otherwise the exception message names the product.
            if (productMap.get(p) == null || productMap.get(p).getThirdId() == null
                    || productMap.get(p).getName() == null) {
                throw new RuntimeException(String.format("%s is empty, please check your configuration!", p));
            }
        }
    }

}
