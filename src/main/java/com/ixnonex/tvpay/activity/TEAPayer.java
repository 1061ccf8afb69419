/*
 * Pay screen for the TEA SDK, which is also started without any display to perform a login.
 * Launched with LOGIN_ACTION, it starts a login straight away. Otherwise init reuses the main
 * activity's PayRepacker when that activity is a TEAMainActivity, and builds its own repacker in
 * any other case. A pay-button click goes ahead only after afterPayInit has set mInitialized. pay
 * then builds a TEAPayInfo from the configuration and the order and hands it to the repacker.
 * Login results reach TeaPayManager's listeners through afterLogin.
 */
package com.ixnonex.tvpay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tea.repack.sdk.pay.PayRepacker;
import com.tea.repack.sdk.pay.TEALogin;
import com.tea.repack.sdk.pay.TEAPayInfo;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.thirds.TeaPayManager;
import com.ixnonex.tvpay.utils.Device;

import java.util.Collection;

public class TEAPayer extends BaseThirdPayer implements PayRepacker.PayInitCallBack, PayRepacker.LoginCallBack,
		PayRepacker.PayCallBack {

	private static final boolean LOG_DEBUG = true;

	/**
	 * 商品ID
	 */
	private static final String PRODUCT_ID = "987654321";

	/**
	 * 应用回调地址
	 */
	private static final String NOTIFY_URL = "http://pay.example/alipay/alitvpay/notify.php";

	/** 支付类型 */
	private static final String PAY_TYPE = "payType";

	/**
	 * 渠道编码
	 */
	private static final String CHANNEL_ID = "system";

	/**
	 * When this is true, the charged amount is taken from order.debugProductItem.price instead of
	 * order.amount.
	 */
	private static final boolean PAY_DEBUG = Constants.DEBUG;
	public static final String LOGIN_ACTION = "tea.action.LOGIN_ACTION";

	PayRepacker mPayRepacker;
	/**
	 * This is the gate that onPayButtonClick checks. It is set either by this activity's own
	 * afterPayInit or copied from TEAMainActivity when that activity's repacker is reused.
	 */
	boolean mInitialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (LOGIN_ACTION.equals(action)) {
			// The theme must be set before super.onCreate so that the login-only launch shows no
			// window.
			setTheme(android.R.style.Theme_NoDisplay);
			super.onCreate(savedInstanceState);
			// doLoginWork uses mPayRepacker, so init must already have assigned it by this point.
			doLoginWork();
		} else {
			super.onCreate(savedInstanceState);
		}
	}

	/**
	 * A null listener collection means nothing is sent. A non-empty openid sends a LoginAccount to
	 * each non-null listener, and a null or empty openid sends LOGIN_FAIL.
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

	@Override
	protected void init(Activity context) {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (!LOGIN_ACTION.equals(action)) {
			if (IxnoNexCommon.getInstance().getMainActivity() instanceof TEAMainActivity) {
				TEAMainActivity a = (TEAMainActivity) IxnoNexCommon.getInstance().getMainActivity();
				mPayRepacker = PayRepacker.getInstance(a);
				mPayRepacker.init();
				// That repacker answers afterPayInit to the main activity, so its gate is this one's.
				mInitialized = a.mInitialized;
			} else {
				// The repacker is built with this activity, which implements the init, login and
				// pay callbacks. It is then stored as the shared instance.
				mPayRepacker = new PayRepacker(this);
				PayRepacker.msInstance = mPayRepacker;
				mPayRepacker.init();
			}
		} else {
			// The login path always builds a fresh repacker bound to this activity, so the login
			// answer arrives at this activity's afterLogin.
			mPayRepacker = new PayRepacker(this);
			PayRepacker.msInstance = mPayRepacker;
			mPayRepacker.init();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPayButtonClick(Constants.ProductItem productItem) {
		// Until afterPayInit has fired (on the main activity when its repacker is reused), a click
		// does not pay; it shows a toast and recreates the activity.
		if (!mInitialized) {
			Toast.makeText(this, "初始化失败!", Toast.LENGTH_SHORT).show();
			recreate();
		} else {
			// 调用父类实现
			super.onPayButtonClick(productItem);
		}
	}

	@Override
	protected void pay(Order order) {
		doPayWork(this, order);
	}

	protected void doLoginWork() {
		ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
		configurationChecker.checkConfiguration(getApplicationContext());

		String appId = configurationChecker.getAppId();
		String appKey = configurationChecker.getAppKey();
		TEALogin unifylogin = new TEALogin();
		unifylogin.setAppKey(appKey);
		unifylogin.setAppId(appId);
		unifylogin.setNotifyUri("http://www.baidu.com");
		mPayRepacker.login(unifylogin);
	}

	/**
	 * The configuration checker runs before the app id and key are read. The same order.orderId
	 * fills the ext1, ext2, app order id and remark fields.
	 */
	private void doPayWork(Context context, Order order) {
		ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
		configurationChecker.checkConfiguration(context.getApplicationContext());

		String appId = configurationChecker.getAppId();
		String appKey = configurationChecker.getAppKey();
		TEAPayInfo payInfo = new TEAPayInfo();
		payInfo.setChannelId(CHANNEL_ID);
		payInfo.setAppKey(appKey);
		payInfo.setAppId(appId);
		if (PAY_DEBUG) {
			payInfo.setMoneyAmount(order.debugProductItem.price);
		} else {
			payInfo.setMoneyAmount(order.amount);
		}
		payInfo.setProductName("乐币");
		payInfo.setProductId(PRODUCT_ID);
		payInfo.setNotifyUri(NOTIFY_URL);
		payInfo.setAppName(IxnoNexCommon.getInstance().getAppName());
		// The device id serves as the user id, and the user name is a fixed prefix followed by
		// that id; for example, id "abc" gives the prefix plus "abc".
		String deviceId = Device.getDeviceId(context);
		payInfo.setAppUserName("用户" + deviceId);
		payInfo.setAppUserId(deviceId);
		payInfo.setAppExt1(order.orderId);
		payInfo.setAppExt2(order.orderId);
		payInfo.setAppOrderId(order.orderId);
		payInfo.setPayType(PAY_TYPE);
		payInfo.setRemark(order.orderId);

		mPayRepacker.pay(payInfo, true);
	}

	/**
	 * The pay outcome is only logged and shown as a toast; no listener is told about it.
	 */
	public void onFailure(String msg) {
		Log.d("ThirdPayer", "Pay error " + msg);
		Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(String msg) {
		Log.d("ThirdPayer", "Pay success " + msg);
		Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
	}

	public void afterLogin(String openid) {
		notifyLoginStatus(openid);
	}

	@Override
	public void afterPayInit() {
		mInitialized = true;
	}

}
