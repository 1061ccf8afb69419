/*
 * Example game screen that registers itself with the IxnoNexCommon singleton as its SDK and login
 * listener and as its main activity, then starts the SDK. Each button forwards one SDK call:
 * deposit, pay, balance sync, login or exit. The SDK's callbacks write their outcomes into four
 * text views, and the tests read those texts back.
 */
package com.landatra.goldfishsTV;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.TvPayListener;
import com.ixnonex.tvpay.models.LoginAccount;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * The example game: it starts the SDK, shows what the SDK reports and offers its calls on buttons.
 */
public class MainActivity extends Activity implements TvPayListener, LoginListener, View.OnClickListener {
    static final int APP_ID = 10001;
    static final String APP_NAME = "Goldfish TV";
    static final String CHANNEL = "example";

    private TextView mInitView;
    private TextView mBalanceView;
    private TextView mPayView;
    private TextView mLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mInitView = findViewById(R.id.textView1);
        mBalanceView = findViewById(R.id.textView2);
        mPayView = findViewById(R.id.textView3);
        mLoginView = findViewById(R.id.textView4);
        // One listener serves all five buttons, and onClick dispatches on the view id.
        for (int id : new int[]{R.id.pay_button1, R.id.pay_button2, R.id.button1, R.id.login_button, R.id.exit_button}) {
            findViewById(id).setOnClickListener(this);
        }

        IxnoNexCommon sdk = IxnoNexCommon.getInstance();
        // Registration comes before init, and this activity shows the outcome of init through
        // onSDKInitSuccess or onSDKInitFailed.
        sdk.registerSDKListener(this);
        sdk.registerAcountLoginListener(this);
        sdk.setMainActivity(this);
        // The pay manager's start hook runs only when a pay channel is configured.
        if (ConfigHelper.getPayChannel() != null) {
            ConfigHelper.getPayManager().initOnStart(getApplication());
        }
        sdk.init(APP_ID, APP_NAME, IxnoNexCommon.PROD_ENV, CHANNEL, this);
    }

    @Override
    public void onClick(View view) {
        IxnoNexCommon sdk = IxnoNexCommon.getInstance();
        int id = view.getId();
        if (id == R.id.pay_button1) {
            sdk.deposit();
        } else if (id == R.id.pay_button2) {
            // Each click pays 10 under a fresh random order id, so repeated clicks are separate
            // orders. With a balance of 15, the first click leaves 5 and the second is refused.
            sdk.pay(new BigDecimal(10), UUID.randomUUID().toString(), "example");
        } else if (id == R.id.button1) {
            sdk.syncAccountBalance();
        } else if (id == R.id.login_button) {
            sdk.login();
        } else if (id == R.id.exit_button) {
            // The SDK is told to exit before this activity finishes.
            sdk.exit(this);
            finish();
        }
    }

    @Override
    public void onSDKInitSuccess() {
        mInitView.setText("init: success");
    }

    @Override
    public void onSDKInitFailed() {
        mInitView.setText("init: failed");
    }

    @Override
    public void onPayResult(Boolean isSuccess, int errorCode, String amount, String cpOrderId, String spQueryId) {
        // The text reads "pay <amount>: success" or "pay <amount>: failed, code <n>", the format
        // the tests match. isSuccess is unboxed here, so it must not be null.
        mPayView.setText("pay " + amount + ": " + (isSuccess ? "success" : "failed, code " + errorCode));
    }

    @Override
    public void onExitPay() {
        mPayView.setText("charge page closed");
    }

    @Override
    public void onBalanceUpdated(BigDecimal newBalance) {
        // toPlainString keeps the BigDecimal's scale and never uses exponent form, so the tests
        // see "balance: 5.0".
        mBalanceView.setText("balance: " + newBalance.toPlainString());
    }

    @Override
    public void onLoginSuccess(LoginAccount loginAccount) {
        // This relies on LoginAccount's toString; the tests match its "LoginAccount [uid=" prefix.
        mLoginView.setText("login: " + loginAccount);
    }

    @Override
    public void onLoginFailed(Constants.LoginStatusCode statusCode) {
        mLoginView.setText("login: " + statusCode);
    }
}
