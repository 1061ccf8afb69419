/*
 * Abstract splash screen that brings up the IxnoNexCommon SDK and then the TEA Repacker before
 * handing control to a subclass. It keeps the app id, name and channel passed to registerAppInfo,
 * and the start time that start records and afterStart reads. After TEA init it reports the
 * package's version and, where the subclass opts in, controller or joystick info before asking to
 * start. Subclasses must supply onInitializeFailed and may override onEnterGame, which receives
 * the startup time in milliseconds.
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.tea.repack.sdk.Repacker;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.TvPayListener;
import com.ixnonex.tvpay.IxnoNexCommon;

import java.math.BigDecimal;

/**
 * A subclass calls registerAppInfo and then start(). IxnoNexCommon init leads to initTEA, then
 * afterInit, then requestStart, then afterStart, then onEnterGame. An SDK init failure or an exit
 * calls onInitializeFailed.
 */
public abstract class TEASplashActivity extends Activity implements Repacker.InitCallBack,
		Repacker.RequestStartCallBack, Repacker.ExitCallBack {

	private final static String TAG = "MainSample";
	private Repacker mTEARepacker;

	private int mAppId;
	private String mAppName;
	private String mAppChannel;

	/** 游戏渠道号 */
	private static final String CHANNEL = "渠道方代码";
	/** 操控类型 */
	private static final String CONTROLLER_TYPE = "remote";

	/**
	 * This uses the elapsedRealtime clock, which keeps counting during sleep and is not affected
	 * by changes to the wall clock.
	 */
	private long mStartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void start() {
		if (!isNetworkAvialible()) {
			onInitializeFailed();
			return;
		}
		mStartTime = SystemClock.elapsedRealtime();
		// An app id of 0 and null name or channel are the values left when registerAppInfo has not
		// been called, so the check rejects them. The start time has already been recorded when
		// this check runs.
		if (mAppId == 0 || mAppName == null || mAppChannel == null) {
			throw new RuntimeException("You should call registerAppInfo first!");
		}

		IxnoNexCommon instance = IxnoNexCommon.getInstance();
		// Only the init success and failure callbacks do any work; the pay, exit and balance
		// callbacks are left empty.
		instance.registerSDKListener(new TvPayListener() {

			@Override
			public void onSDKInitSuccess() {
				Log.d(TAG, "onSDKInitSuccess, try to init tea");
				initTEA();
			}

			@Override
			public void onSDKInitFailed() {
				onInitializeFailed();
			}

			@Override
			public void onPayResult(Boolean isSuccess, int errorCode, String amount, String cpOrderId,
					String spQueryId) {

			}

			@Override
			public void onExitPay() {
			}

			@Override
			public void onBalanceUpdated(BigDecimal newBalance) {
			}

		});
		// TEA is initialized only from onSDKInitSuccess, after this IxnoNexCommon init succeeds.
		instance.init(mAppId, mAppName, IxnoNexCommon.PROD_ENV, mAppChannel, this);
	}

	private void initTEA() {
		mTEARepacker = Repacker.getInstance(this);
		ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
		// The checker is run before its app id is passed to the TEA Repacker's init.
		configurationChecker.checkConfiguration(getApplicationContext());
		String appId = configurationChecker.getAppId();
		mTEARepacker.init(appId);
	}

	protected abstract void onInitializeFailed();

	private boolean isNetworkAvialible() {
		return true;
	}

	@Override
	public void afterInit() {
		Log.d(TAG, "Sample afterInit");
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version code is sent as decimal text; for example, versionCode 12 is sent as "12".
		int versionCode = packageInfo.versionCode;
		String versionName = packageInfo.versionName;
		mTEARepacker.sendGameInfo(CHANNEL, String.valueOf(versionCode), versionName, CONTROLLER_TYPE);
		// Both hooks return false by default, so controller and joystick info are sent only when a
		// subclass overrides them.
		if (hasController()) {
			mTEARepacker.sendControlInfo(getControllerInfo());
		}
		if (hasJoystick()) {
			mTEARepacker.sendJoystickInfo(getJoystickInfo());
		}
		mTEARepacker.requestStart();
	}

	@Override
	public void afterStart() {
		Log.d(TAG, "Sample afterStart");
		// For example, if start ran at 10,000 ms and afterStart runs at 12,500 ms, onEnterGame
		// receives 2,500.
		long startupTime = SystemClock.elapsedRealtime() - mStartTime;
		onEnterGame(startupTime);
	}

	protected boolean hasJoystick() {
		return false;
	}

	protected boolean hasController() {
		return false;
	}

	protected String getJoystickInfo() {
		return null;
	}

	protected String getControllerInfo() {
		String json = "{动作操控的JSON}";
		return json;
	}

	protected void onEnterGame(long elaspedTime) {
	}

	/**
	 * registerAppInfo must be called before start. Passing 0 as the app id still fails start's
	 * check.
	 */
	protected void registerAppInfo(int appId, String appName, String appChannel) {
		mAppChannel = appChannel;
		mAppId = appId;
		mAppName = appName;
	}

	@Override
	public void afterExit() {
		onInitializeFailed();
	}
}
