/*
 * Payer screen that forwards each order to the shared pay manager and consumes the select button.
 * onCreate, init and exit only defer to the base class. The pay listener logs results and, in
 * debug builds, toasts on failure. MyIDispatcherCallBack logs each callback body when DEBUG is
 * set, labelled by tag: 0 initialise, 1 switch account, 2 exit, 3 pay, 4 user-management screen
 * closed, and any other tag as "other state".
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.xishinet.sdk.tool.IDispatcherCallBack;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

/************************************************************
 * 文 件 名: LeshengPayer.java
 ************************************************************/
public class LeshengPayer extends BaseThirdPayer {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void init(Activity context) {
        super.init(context);
    }

    @Override protected void exit(Activity context) {
        super.exit(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes KEYCODE_BUTTON_SELECT, so the base class never sees it; all
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void pay(Order order) {
        PayManager payManager = ConfigHelper.getPayManager();
        payManager.pay(this, order, new MyPayListener());
    }

    /**
     * Logs the thread name on both callbacks; on failure it also logs the state and toasts, in
     * debug builds only.
     */
    class MyPayListener implements PayListener {

        @Override
        public void onPaySuccess() {
            if (Constants.DEBUG) {
                String threadName = Thread.currentThread().getName();
                Log.d("IXNONEX_SDK", "onPaySuccess threadName " + threadName);
            }
        }

        @Override
        public void onPayFailed(Constants.PayStatusCode state, String... message) {
            if (Constants.DEBUG) {
                String threadName = Thread.currentThread().getName();
                Log.d("IXNONEX_SDK", "onPayFailed " + state + " threadName " + threadName);
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class MyIDispatcherCallBack extends IDispatcherCallBack {
        /**
         * Receives a numeric tag and a text body; every tag only logs the body, with a label
         * chosen by the switch.
         */
        public void onFinished(int tag, String body) {
            switch (tag) {
                case 0:
                    if (DEBUG) {
                        Log.d("IXNONEX_SDK", "初始化 " + body);
                    }
                    break;
                case 1:
                    if (DEBUG) {
                        Log.d("IXNONEX_SDK", "切换账户 " + body);
                    }
                    break;
                case 2:
                    if (DEBUG) {
                        Log.d("IXNONEX_SDK", "退出 " + body);
                    }
                    break;
                case 3:
                    if (DEBUG) {
                        Log.d("IXNONEX_SDK", "支付 " + body);
                    }
                    break;
                case 4:
                    if (DEBUG) {
                        Log.d("IXNONEX_SDK", "用户管理界面关闭 " + body);
                    }
                    break;
                default:
                    if (DEBUG) {
                        Log.d("IXNONEX_SDK", "其他状态 " + body);
                    }
                    break;
            }
        }
    }
}
