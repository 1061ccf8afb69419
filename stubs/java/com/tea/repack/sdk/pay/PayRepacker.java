/* Stand-in for the TEA repack SDK; the real SDK is not available here. */
package com.tea.repack.sdk.pay;

import android.app.Activity;

import com.ixnonex.tvpay.utils.MD5Tool;

/**
 * Pays and logs in on the TEA platform, answering on the activity through the callback
 * interfaces it implements. init answers afterPayInit unless a test has set setInitResult(false); a login hands back an openid derived from
 * the app id; a payment answers onFailure (not paid) unless a test has set setPayResult(true).
 */
public class PayRepacker {
    public interface PayInitCallBack {
        void afterPayInit();
    }

    public interface LoginCallBack {
        void afterLogin(String openid);
    }

    public interface PayCallBack {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    public static PayRepacker msInstance;

    private static boolean sPayResult = false;
    private static boolean sInitResult = true;

    private final Activity activity;

    public PayRepacker(Activity activity) {
        this.activity = activity;
    }

    public static PayRepacker getInstance(Activity activity) {
        if (msInstance == null) {
            msInstance = new PayRepacker(activity);
        }
        return msInstance;
    }

    /** For tests: whether the next payments are paid. */
    public static void setPayResult(boolean paid) {
        sPayResult = paid;
    }

    /** For tests: whether the next inits succeed. */
    public static void setInitResult(boolean succeeds) {
        sInitResult = succeeds;
    }

    public void init() {
        if (sInitResult && activity instanceof PayInitCallBack) {
            ((PayInitCallBack) activity).afterPayInit();
        }
    }

    public void login(TEALogin login) {
        if (activity instanceof LoginCallBack) {
            ((LoginCallBack) activity).afterLogin(MD5Tool.getMD5Encoding("tea" + login.getAppId()));
        }
    }

    public void pay(TEAPayInfo payInfo, boolean showUi) {
        if (!(activity instanceof PayCallBack)) {
            return;
        }
        if (payInfo.getMoneyAmount() == null) {
            ((PayCallBack) activity).onFailure("moneyAmount is empty");
        } else if (sPayResult) {
            ((PayCallBack) activity).onSuccess(payInfo.getMoneyAmount());
        } else {
            ((PayCallBack) activity).onFailure("not paid");
        }
    }
}
