/* Stand-in for the ATET SDK; the real SDK is not available here. */
package com.atet.api;

import android.app.Activity;

import com.atet.api.pay.ui.service.IAccountExCallback;
import com.atet.api.pay.ui.service.IPayResultCallback;
import com.atet.api.pay.ui.service.PayRequest;

/**
 * A payment answers 1003 (cancelled) unless a test has set another code with setPayResult. The
 * login hands back a user named after the app id. Paying before init answers 1002.
 */
public class SDKApi {
    public static final int PAY_SUCCESS = 1001;
    public static final int PAY_NOT_INIT = 1002;
    public static final int PAY_CANCEL = 1003;

    private static String sAppId;
    private static int sPayResult = PAY_CANCEL;

    /** For tests: the code the next payments answer. */
    public static void setPayResult(int code) {
        sPayResult = code;
    }

    public static void init(Activity activity, int orientation, String appId, boolean debug) {
        sAppId = appId;
    }

    public static void recycle() {
        sAppId = null;
    }

    public static void startPay(Activity activity, PayRequest request, IPayResultCallback callback) {
        if (sAppId == null) {
            callback.onPayResult(PAY_NOT_INIT, "not initialised");
        } else {
            callback.onPayResult(sPayResult, String.valueOf(request.getParam("exorderno")));
        }
    }

    public static void LoginUI(Activity activity, IAccountExCallback callback) {
        callback.onCallBack(0, "atet_" + sAppId, Math.abs((long) String.valueOf(sAppId).hashCode()));
    }
}
