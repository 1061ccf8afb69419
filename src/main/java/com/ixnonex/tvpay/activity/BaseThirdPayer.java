/*
 * Payment screen that drives a pay manager through initialization, order creation, payment and
 * exit. onCreate sets up an optional view manager, checks the configuration and calls init, which
 * shows a blocking dialog until the init listener reports back. A price click must pass a
 * five-second throttle and the manager's prePay check; requestOrderNumber then fetches an order
 * off the UI thread, and pay submits it with a listener that shows the result. The back key and
 * onActivityResult are routed to the same manager, and the product chosen at click time is kept in
 * a field for the background order request.
 */
package com.ixnonex.tvpay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.R;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.helperclass.UIUtils;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.thirds.PayViewManager;
import com.ixnonex.tvpay.utils.NetUtils;

public class BaseThirdPayer extends AmountChooserActivity {
    public static final String KEY_PAYMENT_PRICE = "third_payment_price";
    public static final String KEY_PAYMENT_QUANTITY = "third_payment_quantity";

    protected static final String TAG = "ThirdPayer";
    protected static final boolean DEBUG = Constants.DEBUG;

    /**
     * Null when ConfigHelper supplies no view manager; configView then leaves the view unchanged.
     */
    private PayViewManager mPayViewManager;
    /**
     * Shared with MyInitListener, which dismisses it when init finishes.
     */
    ProgressDialog mInitDialog = null;

    /**
     * Set on the UI thread before the order task starts, and read by both the task's background
     * step and its result step.
     */
    private Constants.ProductItem mCurrentProductItem;
    private int mProductQuantity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configView();
        checkConfiguration();
        init(this);
    }

    protected void configView() {
        mPayViewManager = ConfigHelper.newPayViewManager();
        if (mPayViewManager != null) {
            mPayViewManager.configView(getWindow().getDecorView());
        }
    }

    @Override
    protected int getContentResource() {
        return R.layout.activity_letv_payment;
    }

    @Override
    protected void onPayButtonClick(Constants.ProductItem productItem) {
        super.onPayButtonClick(productItem);

        // Rejected clicks do not update mlastClickTime, so the window runs from the last accepted
        // click. For example, an accepted click at 1000 ms blocks a click at 4000 ms (3000 < 5000)
        // but allows one at 6000 ms. The starting value of -1 lets the first click through.
        if (System.currentTimeMillis() - mlastClickTime < 5000) {
            Toast.makeText(this, "您点击太快了！", Toast.LENGTH_SHORT).show();
            return;
        }
        mlastClickTime = System.currentTimeMillis();

        mCurrentProductItem = productItem;
        // Quantity is reset to the default on every click, so the order carries
        // DEFAULT_PRODUCT_COUNT.
        this.mProductQuantity = Constants.DEFAULT_PRODUCT_COUNT;
        // 购买道具之前可以调用该方法验证是否继续支付
        boolean proceed = prePay();
        if (proceed) {
            requestOrderNumber();
        }
    }

    /**
     * A false result from the manager ends the click without requesting an order.
     */
    private boolean prePay() {
        PayManager payerManager = ConfigHelper.getPayManager();
        boolean preBuy = payerManager.prePay(this);
        return preBuy;
    }

    protected void showMessage(final String msg) {
        // Posting to the UI thread lets this be called from any thread, such as the init or pay
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseThirdPayer.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkConfiguration() {
        ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
        configurationChecker.checkConfiguration(getApplicationContext());
    }

    protected void requestOrderNumber() {
        // Runs generateOrder off the UI thread while a progress dialog is shown; onPreExecute and
        // onPostExecute run on the UI thread, so the dialog can be shown and dismissed there.
        new AsyncTask<Void, Void, Order>() {
            ProgressDialog dialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = UIUtils.createDialog(BaseThirdPayer.this, "正在获取订单");
                dialog.show();
            }

            @Override
            protected Order doInBackground(Void... params) {
                PayManager mgr = ConfigHelper.getPayManager();
                Order order = mgr.generateOrder(BaseThirdPayer.this, mCurrentProductItem);
                return order;
            }

            @Override
            protected void onPostExecute(Order order) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (null != order) {
                    // The product and quantity from the click overwrite whatever the generated
                    // order holds before it is paid.
                    order.product = mCurrentProductItem;
                    order.productQuantity = mProductQuantity;
                    pay(order);
                } else {
                    // A null order from the manager is the only failure signal here; the user sees
                    // a toast and no payment starts.
                    showMessage("对不起，获取订单失败。");
                }
            }
        }.execute();
    }

    protected void pay(Order order) {
        PayManager payerManager = ConfigHelper.getPayManager();
        // A new listener is created for each payment and is bound to this activity for its toasts.
        payerManager.pay(this, order, new MyPayListener());
    }

    /**
     * Result callbacks may arrive off the UI thread, so toasts are posted with runOnUiThread and
     * shown only when ConfigHelper.showPayResult() is true.
     */
    class MyPayListener implements PayListener {
        /**
         * 支付成功
         */
        @Override
        public void onPaySuccess() {
            if (DEBUG) {
                String threadName = Thread.currentThread().getName();
                Log.d("IXNONEX_SDK", "onPaySuccess threadName " + threadName);
            }
            if (ConfigHelper.showPayResult()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        /**
         * @param status 返回码 (按照支付结果分类)
         */
        @Override
        public void onPayFailed(final Constants.PayStatusCode status, final String... info) {
            if (DEBUG) {
                String threadName = Thread.currentThread().getName();
                Log.d("IXNONEX_SDK", "onPayFailed " + status + " threadName " + threadName);
            }
            if (ConfigHelper.showPayResult()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg;
                        switch (status) {
                            case PAY_CANCEL:
                                msg = "取消支付";
                                // An info array of exactly one string replaces the default text;
                                // an empty array or several strings keep the default.
                                if (null != info && 1 == info.length) {
                                    msg = info[0];
                                }
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case PAY_EXECUTED:
                                msg = "支付失败";
                                if (null != info && 1 == info.length) {
                                    msg = info[0];
                                }
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            // Any other status uses the same failure text as PAY_EXECUTED.
                            default:
                                msg = "支付失败";
                                if (null != info && 1 == info.length) {
                                    msg = info[0];
                                }
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                                        .show();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 初始化
     */
    class MyInitListener implements InitListener {
        /**
         * 成功
         */
        @Override
        public void onInitSucceed() {
            if (null != mInitDialog && mInitDialog.isShowing()) {
                mInitDialog.dismiss();
            }
        }

        /**
         * 失败
         */
        @Override
        public void onInitFailed() {
            if (null != mInitDialog && mInitDialog.isShowing()) {
                mInitDialog.dismiss();
            }
            String errMsg = "初始化信息失败，请稍后再试";
            // The message depends on connectivity: with no connection it asks the user to check
            // the network. Either way, an init failure closes the screen.
            boolean connected = NetUtils.checkConnection(getApplicationContext());
            if (!connected) {
                errMsg = "初始化信息失败,请检查网络连接";
            }
            showMessage(errMsg);
            finish();
        }

    }

    @SuppressLint("InlinedApi")
    private void showInitDialog() {
        mInitDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        mInitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user cannot close it; only an init callback dismisses it.
        mInitDialog.setCancelable(false);
        mInitDialog.setMessage("正在初始化……");
        mInitDialog.show();
    }

    protected void init(Activity context) {
        PayManager payerManager = ConfigHelper.getPayManager();
        // The dialog is shown before initPay so that a callback arriving during initPay finds it
        // and can dismiss it.
        showInitDialog();
        payerManager.initPay(context, new MyInitListener());
    }

    /**
     * Used by the back key in place of the plain finish in AmountChooserActivity, so the manager
     * and the SDK are notified before the screen closes.
     */
    protected void exit(Activity context) {
        IxnoNexCommon sdk = IxnoNexCommon.getInstance();
        PayManager payerManager = ConfigHelper.getPayManager();
        payerManager.exitPay(context);
        sdk.onExitPay();
        sdk.syncAccountBalance();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            exit(this);
            processed = true;
        }
        return processed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayManager payerManager = ConfigHelper.getPayManager();
        // Every result is forwarded to the manager before the default handling runs.
        payerManager.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This override and the window and lifecycle overrides below only add a log line under TAG;
     * onWindowStartingActionMode only delegates.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        Log.d(TAG, "onWindowAttributesChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The super call must stay, because it updates the focus flag in AmountChooserActivity
        // that gates all price clicks.
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged hasFocus " + hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onDestroy() {
        // Cleared so that init callbacks arriving after destruction skip the dismiss step.
        mInitDialog = null;
        super.onDestroy();
    }

    /**
     * Time of the last accepted pay click in milliseconds; -1 means there has been none yet.
     */
    long mlastClickTime = -1;
}
