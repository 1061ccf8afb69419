/*
 * Main activity that sets up the TEA PayRepacker singleton when it is created and receives that
 * repacker's init, login and pay callbacks. afterPayInit raises mInitialized, which TEAPayer
 * copies when it reuses this activity's repacker. login() reads the app id and key from the
 * configuration checker and starts a TEA login. afterLogin then passes the returned openid to
 * TeaPayManager's login listeners.
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tea.repack.sdk.pay.PayRepacker;
import com.tea.repack.sdk.pay.TEALogin;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.thirds.TeaPayManager;

import java.util.Collection;

public class TEAMainActivity extends Activity implements PayRepacker.PayInitCallBack, PayRepacker.LoginCallBack,
		PayRepacker.PayCallBack {

	private PayRepacker payRepacker;
	/**
	 * This field is package-private so that TEAPayer can read it. It stays false until the
	 * repacker calls afterPayInit.
	 */
	boolean mInitialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The singleton is obtained with this activity, so TEAPayer can later fetch the same
		// instance through getInstance with this activity.
		payRepacker = PayRepacker.getInstance(this);
		payRepacker.init();
	}

	@Override
	public void afterPayInit() {
		mInitialized = true;
	}

	@Override
	public void onSuccess(String msg) {
		Log.d("TEA", "onSuccess: " + msg);
		Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailure(String msg) {
		Log.d("TEA", "onFailure: " + msg);
		Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void afterLogin(String openid) {
		Log.d("TEA", "afterLogin: " + openid);
		notifyLoginStatus(openid);
	}

	/**
	 * A null listener collection means nothing is sent. A non-empty openid becomes a LoginAccount
	 * that is passed to each non-null listener. A null or empty openid sends LOGIN_FAIL instead.
	 */
	protected void notifyLoginStatus(String openid) {
		Collection<LoginListener> loginListeners = TeaPayManager.getInstance().getLoginListener();
		if (loginListeners != null) {
			if (!TextUtils.isEmpty(openid)) {
				LoginAccount loginAccount = new LoginAccount(openid, null, true);
				for (LoginListener l : loginListeners) {
					if (l != null) {
						l.onLoginSuccess(loginAccount);
					}
				}
			} else {
				for (LoginListener l : loginListeners) {
					if (l != null) {
						l.onLoginFailed(Constants.LoginStatusCode.LOGIN_FAIL);
					}
				}
			}
		}
	}

	protected void doLoginWork() {
		ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
		// The checker is run against the application context before its app id and key are read
		// into the login request.
		configurationChecker.checkConfiguration(getApplicationContext());

		String appId = configurationChecker.getAppId();
		String appKey = configurationChecker.getAppKey();
		TEALogin unifylogin = new TEALogin();
		unifylogin.setAppKey(appKey);
		unifylogin.setAppId(appId);
		unifylogin.setNotifyUri("http://www.baidu.com");
		payRepacker.login(unifylogin);
	}

	/**
	 * login() is public so that outside code can start a login on this activity; it does the same
	 * work as doLoginWork.
	 */
	public void login() {
		doLoginWork();
	}

}
