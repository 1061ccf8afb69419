/* Stand-in for the utdid network helper; the real library is not available here. */
package com.ta.utdid2.android.utils;

import android.content.Context;

import com.ixnonex.tvpay.utils.NetUtils;

public class NetworkUtils {

    /** True when the active network is connected. */
    public static boolean isConnectInternet(Context context) {
        return NetUtils.checkConnection(context);
    }
}
