/* Stand-in for the Xiaomi game-centre SDK (login and Mi-coin payment); the real SDK is not available here. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.UUID;

/**
 * Logs in as a user derived from the app id and pays in Mi coins. A payment answers -18003
 * (failed) unless a test has set another code with setPayResult; a login answers 0 unless a test
 * has set another code with setLoginResult. Not logged in, a payment answers -102.
 */
public class MiCommplatform {
    public static final int LOGIN_OK = 0;
    public static final int LOGOUT_OK = -104;
    public static final int PAY_FAIL = -18003;
    public static final int PAY_NOT_LOGIN = -102;

    private static MiCommplatform sInstance;
    private static int sPayResult = PAY_FAIL;
    private static int sLoginResult = LOGIN_OK;

    private final MiAppInfo appInfo;
    private MiAccountInfo account;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        sInstance = new MiCommplatform(appInfo);
    }

    public static MiCommplatform getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MiCommplatform.Init has not been called");
        }
        return sInstance;
    }

    /** For tests: the code the next payments answer. */
    public static void setPayResult(int code) {
        sPayResult = code;
    }

    /** For tests: the code the next logins answer. */
    public static void setLoginResult(int code) {
        sLoginResult = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (sLoginResult == LOGIN_OK) {
            long uid = Math.abs((long) appInfo.getAppId().hashCode());
            account = new MiAccountInfo(uid, UUID.randomUUID().toString());
            listener.finishLoginProcess(LOGIN_OK, account);
        } else {
            listener.finishLoginProcess(sLoginResult, null);
        }
    }

    public void miLogout(OnLoginProcessListener listener) {
        MiAccountInfo loggedOut = account;
        account = null;
        listener.finishLoginProcess(loggedOut == null ? -1 : LOGOUT_OK, loggedOut);
    }

    public String generateCpOrderId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, Bundle extra, OnPayProcessListener listener) {
        listener.finishPayProcess(account == null ? PAY_NOT_LOGIN : sPayResult);
    }
}
