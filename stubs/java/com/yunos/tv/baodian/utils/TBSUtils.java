/* Stand-in for the Aliyun TV statistics utility; the real SDK is not available here. It logs each call. */
package com.yunos.tv.baodian.utils;

import android.util.Log;

public class TBSUtils {
    private static final String TAG = "TBSUtils";

    public static void enter() {
        Log.d(TAG, "enter");
    }

    public static void leave() {
        Log.d(TAG, "leave");
    }
}
