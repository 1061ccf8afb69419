/*
 * Handles Aliyun account broadcasts by matching the intent action against the login and
 * delete-account action strings and logging which one arrived.
 */
package com.ixnonex.tvpay.thirds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AliReceiver extends BroadcastReceiver {
    public static final String LOGIN_ACTION = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
    public static final String DELETE_ACTION = "com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT";
    private static final String TAG = "AliReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constant means a null action matches neither branch instead of
        // throwing.
        if (LOGIN_ACTION.equals(action)) {
            Log.d(TAG, "LOGIN_ACTION");
            try {
                // Missing extras fall back to false, null and -1; any exception while reading them
                // is swallowed.
                boolean b = intent.getBooleanExtra("aliyun_account_login_success", false);
                String s = intent.getStringExtra("from");
                int i = intent.getIntExtra("fromFlag", -1);
            } catch (Exception e) {
            }
        }
        if (DELETE_ACTION.equals(action)) {

            Log.d(TAG, "DELETE_ACTION");

        }
    }
}
