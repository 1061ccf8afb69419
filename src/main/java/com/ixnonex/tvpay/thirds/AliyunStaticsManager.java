/*
 * Reports game entry and exit to TBSUtils and logs each; pause, resume and events keep the empty
 * defaults of BaseStaticsManager.
 */
package com.ixnonex.tvpay.thirds;

import android.util.Log;

import com.yunos.tv.baodian.utils.TBSUtils;

public class AliyunStaticsManager extends BaseStaticsManager {

    private static final String TAG = null;

    private static AliyunStaticsManager sInstance;

    /**
     * Synchronized lazy singleton; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    public static synchronized AliyunStaticsManager getInstance() {
        if (sInstance == null)
            sInstance = new AliyunStaticsManager();
        return sInstance;
    }

    private AliyunStaticsManager() {
    }

    @Override
    public void onEnterGame() {
        TBSUtils.enter();
        Log.d(TAG, "onEnterGame");
    }

    @Override
    public void onExitGame() {
        TBSUtils.leave();
        Log.d(TAG, "onExitGame");
    }
}
