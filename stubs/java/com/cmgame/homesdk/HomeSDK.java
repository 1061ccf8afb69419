/* Stand-in for the CMCC HomeSDK; the real SDK is not available here. */
package com.cmgame.homesdk;

import android.app.Activity;
import android.content.Context;

/**
 * A payment answers PAY_FAIL through the callback unless a test has set another result with
 * setPayResult.
 */
public class HomeSDK {
    public static final int PAY_OK = 0;
    public static final int PAY_CALLBACK_ERROR = 1;
    public static final int PAY_FAIL = 2;
    public static final int PAY_OK_NO_REPEATED = 3;
    public static final int PAY_FORBIDDEN = 4;
    public static final int PAY_PREPARED_BILLING = 5;

    private static int sPayResult = PAY_FAIL;

    private final HomeSDKCallback callback;

    private HomeSDK(HomeSDKCallback callback) {
        this.callback = callback;
    }

    /** For tests: the result of the next payments. */
    public static void setPayResult(int result) {
        sPayResult = result;
    }

    public static HomeSDK getInstance(GameInfo gameInfo, HomeSDKCallback callback, Context context) {
        return new HomeSDK(callback);
    }

    public void pay(PaymentInfo paymentInfo, Activity activity) {
        callback.onPayResult(new PayResultInfo(sPayResult, paymentInfo.getCpparam(), paymentInfo.getBillingIndex()));
    }

    public void exitGame() {
        callback.onGameEnd();
    }
}
