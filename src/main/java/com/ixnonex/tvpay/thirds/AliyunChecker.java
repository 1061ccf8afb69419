/*
 * Reads the Ali app id, app secret and baodian secret from manifest meta-data and logs an error
 * when any of them is empty.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class AliyunChecker extends ConfigurationChecker {
    private static final String TAG = "AliyunChecker";
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static AliyunChecker sInstance;

    private Context mContext;

    private AliyunChecker() {
    }

    public static synchronized AliyunChecker getInstance() {
        if (sInstance == null)
            sInstance = new AliyunChecker();
        return sInstance;
    }

    @Override
    public void checkConfiguration(Context context) {
        mContext = context;
        String appId = PayManager.getMetaData(context,
                "META_NAME_ALI_APP_ID");
        String appSecret = PayManager.getMetaData(context,
                "META_NAME_ALI_APP_SECRET");
        String baodianSecret = PayManager.getMetaData(context,
                "META_NAME_ALI_BAODIAN_SECRET");
        // TextUtils.isEmpty treats null and "" alike, so an absent key also triggers the log. The
        // app id is printed as read; an empty secret shows its raw null or empty value, and a
        // present one shows ***.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)
                || TextUtils.isEmpty(baodianSecret)) {
            // secrets are only reported as present or missing
            Log.e(TAG, String.format(
                    "appId: %s, appSecret: %s, baodianSecret: %s", appId,
                    TextUtils.isEmpty(appSecret) ? appSecret : "***",
                    TextUtils.isEmpty(baodianSecret) ? baodianSecret : "***"));
        }
    }
}
