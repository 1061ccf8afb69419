/*
 * Singleton configuration check that reads a manifest meta-data value into the inherited appId
 * field and fails fast when it is empty.
 */
package com.ixnonex.tvpay.thirds;

import android.content.Context;
import android.text.TextUtils;

import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayManager;

public class HisenceChecker extends ConfigurationChecker {
    
    private static HisenceChecker sInstance;
    
    private Context mContext;
    
    private HisenceChecker() {}
    
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static HisenceChecker getInstance() {
        if(sInstance == null) {
            sInstance = new HisenceChecker();
        }
        return sInstance;
    }
    
    @Override
    public void checkConfiguration(Context context) {
        this.mContext = context;
        // checkInternal below throws a RuntimeException when this value is null or empty, so a
        // missing meta-data entry aborts the check.
        this.appId = PayManager.getMetaData(context, "META_NAME_HISENSE_MD5KEY");
        checkInternal();
    }
    
    @Override
    protected void checkInternal() {
        if(TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId is empty, please check your configuration(AndroidmManifest.xml)!");
        }
    }
}
