/* Stand-in for the YST billing SDK; the real SDK is not available here. */
package com.ystgame.sdk.billing.api;

import android.app.Activity;

/**
 * Billing answers 1 (cancelled) unless a test has set another result code with setBillingResult.
 */
public class GameInterface {
    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    private static int sBillingResult = 1;
    private static int sAppId;

    /** For tests: the result code of the next billings. */
    public static void setBillingResult(int resultCode) {
        sBillingResult = resultCode;
    }

    public static void initializeApp(Activity activity, int appId, String appName, String serviceProvider,
                                     String serviceLine) {
        sAppId = appId;
    }

    public static void doBilling(Activity activity, boolean isUserInterface, String payPointName, String payPoint,
                                 String price, int count, String extraStr, String sign, IPayCallback callback) {
        callback.onResult(sBillingResult, payPoint, sAppId + "|" + payPoint + "|" + price + "|" + extraStr);
    }

    public static void finishAllDialog() {
    }
}
