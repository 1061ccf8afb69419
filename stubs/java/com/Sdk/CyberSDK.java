/* Stand-in for the CyberCloud SDK; the real SDK is not available here. */
package com.Sdk;

import android.app.Activity;
import android.provider.Settings;

import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;
import com.Sdk.Vo.UserInfo;

import java.util.Map;
import java.util.UUID;

/**
 * The user is the device itself (its Android id). An ordered product waits for confirmation
 * (order state 2); once confirmed, the order ends in state 9 (failed) unless a test has set
 * another state with setConfirmedOrderState. Cancelling ends it in state 3.
 */
public class CyberSDK {
    public static final int ORDER_PAID = 0;
    public static final int ORDER_WAIT_CONFIRM = 2;
    public static final int ORDER_CANCELLED = 3;
    public static final int ORDER_FAILED = 9;

    public static boolean _test;

    private static ISdkCallBack sCallBack;
    private static String sUserCode;
    private static int sConfirmedOrderState = ORDER_FAILED;
    private static int sInitResult = 0;

    /** For tests: the state an order reaches once confirmed. */
    public static void setConfirmedOrderState(int state) {
        sConfirmedOrderState = state;
    }

    /** For tests: the result code of the next inits. */
    public static void setInitResult(int resultCode) {
        sInitResult = resultCode;
    }

    public static void CSDK_Init(Activity activity, ISdkCallBack callBack) {
        sCallBack = callBack;
        sUserCode = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        callBack.InitCalBack(new CSDK_Result(sInitResult, sInitResult == 0 ? "ok" : "init failed"));
    }

    public static void CSDK_Deinit() {
        ISdkCallBack callBack = sCallBack;
        sCallBack = null;
        if (callBack != null) {
            callBack.DeinitCalBack(new CSDK_Result(0, "ok"));
        }
    }

    public static void CSDK_GetUserInfo() {
        GetUserInfoResult result = new GetUserInfoResult();
        result.ret_desc = new CSDK_Result(0, "ok");
        result.user_info = new UserInfo();
        result.user_info.code = "cyber_" + sUserCode;
        result.user_info.name = result.user_info.code;
        sCallBack.GetUserInfoCallBack(result);
    }

    public static void CSDK_OrderProduct(Map<String, String> params) {
        OrderProductResult result = new OrderProductResult();
        boolean valid = params.get("ProductCode") != null && params.get("AppOrderNumber") != null;
        result.ret_desc = new CSDK_Result(valid ? 0 : 1, valid ? "ok" : "bad order");
        sCallBack.OrderProductCallback(result);
        if (valid) {
            String orderNumber = UUID.randomUUID().toString().replace("-", "");
            sCallBack.OrderStateCallback(orderNumber, ORDER_WAIT_CONFIRM, "wait confirm");
        }
    }

    public static void CSDK_ConfirmOrder(String orderNumber, int cancel) {
        sCallBack.ConfirmOrderCallBack(new CSDK_Result(0, "ok"));
        int state = cancel == 0 ? sConfirmedOrderState : ORDER_CANCELLED;
        sCallBack.OrderStateCallback(orderNumber, state, state == ORDER_PAID ? "paid" : "not paid");
    }
}
