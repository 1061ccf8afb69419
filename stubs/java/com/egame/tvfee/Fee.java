/* Stand-in for the Aiyouxi (egame) TV fee SDK; the real SDK is not available here. */
package com.egame.tvfee;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * pay opens the egame payment screen with the order; the screen itself belongs to the egame app.
 */
public class Fee {
    public static final String ACTION_PAY = "cn.egame.tvfee.action.PAY";

    private static String sAppKey;

    public static void init(Application application, String appKey, String channelId) {
        sAppKey = appKey;
    }

    public static void pay(Activity activity, String gameId, String appName, String toolId, String price,
                           String cpCode, String desc, String orderId) {
        if (sAppKey == null) {
            throw new IllegalStateException("Fee.init has not been called");
        }
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("gameId", gameId);
        intent.putExtra("toolId", toolId);
        intent.putExtra("price", price);
        intent.putExtra("desc", desc);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }
}
