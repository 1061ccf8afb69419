/*
 * Account pay manager for this channel, kept as a singleton. login lets a TEAMainActivity caller
 * log in itself; for any other activity it starts TEAPayer with a login action. The manager keeps
 * a set of login listeners that others read through getLoginListener. exitGame clears those
 * listeners and kills the process one second later.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tea.repack.sdk.pay.PayRepacker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.activity.TEAMainActivity;
import com.ixnonex.tvpay.activity.TEAPayer;
import com.ixnonex.tvpay.models.Order;

import java.util.Collection;
import java.util.HashSet;

/**
 * TEA支付管理类.
 */
public class TeaPayManager extends AccountPayManager {
	private static final String CHANNEL_ID = "system";
	private static final String NOTIFY_URL = "http://pay.example/alipay/alitvpay/notify.php";
	private static final String PAY_TYPE = "payType";

	private static final boolean LOG_DEBUG = true;

	private static TeaPayManager sInstance = null;

	private static final boolean PAY_DEBUG = Constants.DEBUG;


	private PayRepacker mPayRepacker;

	private TeaPayManager() {
	}

	public static TeaPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new TeaPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return TEAPayer.class;
	}

	/**
	 * A HashSet keeps each listener once; exitGame clears it.
	 */
	Collection<LoginListener> mloginListeners = new HashSet<LoginListener>();

	@Override
	public void addLoginListener(Collection<LoginListener> loginListener) {
		mloginListeners.addAll(loginListener);
	}

	@Override
	public void addLoginListener(LoginListener loginListener) {
		mloginListeners.add(loginListener);
	}

	public Collection<LoginListener> getLoginListener() {
		return mloginListeners;
	}

	@Override
	public void login(final Activity context) {
		// Any activity that is not a TEAMainActivity launches TEAPayer with the action string
		// instead.
		if(context instanceof TEAMainActivity) {
			TEAMainActivity teaActivity = (TEAMainActivity) context;
			teaActivity.login();
		} else {
			Intent intent = new Intent(context, TEAPayer.class);
			intent.setAction("tea.action.LOGIN_ACTION");
			context.startActivity(intent);
		}
	}

	@Override
	public void pay(Activity activity, Order order, PayListener listener) {
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {
		// The order id itself serves as the server message.
		return order.orderId;
	}
	
	private static final String PRODUCT_ID="987654321";
	
	@Override
	public void exitGame(Context context) {
		super.exitGame(context);
		
		mloginListeners.clear();
		
		// A Handler built with no arguments uses the calling thread's Looper, so exitGame must run
		// on a thread that has one, such as the main thread; the process is then killed one second
		// later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		}, 1000);
	}
}
