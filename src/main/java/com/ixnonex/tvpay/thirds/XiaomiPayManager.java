/*
 * Adapts the MiCommplatform game SDK to the AccountPayManager contract. initOnStart reads the app
 * id and key through the configured ConfigurationChecker and initializes the SDK, login and logout
 * forward to the SDK, and pay turns an Order into a MiBuyInfoOnline request. SDK results come back
 * through the inner listener classes, which repost them to the main looper and translate SDK codes
 * into Constants status codes. Login results fan out to every LoginListener in the shared
 * loginListeners set, read when the callback runs rather than when login started. queryOrder
 * builds a signed, key-sorted order lookup request.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.LogoutListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.XiaomiPayer;
import com.ixnonex.tvpay.helperclass.Requester;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.utils.HmacSHA1Encryption;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiPayManager extends AccountPayManager {
	/**
	 * Copy-on-write set so the main-thread loop in XiaomiLoginListener can iterate while listeners
	 * are added or removed; adding the same listener twice keeps one entry, so it is notified
	 * once.
	 */
	private Set<LoginListener> loginListeners = new CopyOnWriteArraySet<LoginListener>();
	
	static final String APP_ID = "appId";
	static final String CP_ORDER_ID = "cpOrderId";
	static final String UID = "UID";
	static final String SIGNATURE = "SIGNATURE";
	
	private XiaomiPayManager() {}
	
	private static XiaomiPayManager sInstance;
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot create
	 * two.
	 */
	public static synchronized XiaomiPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new XiaomiPayManager();
		}
		return sInstance;
	}


	@Override
	public void initOnStart(Context context) {
		super.initOnStart(context);
		// Runs after the base setup so the SDK is configured before login or pay reach
		// MiCommplatform.getInstance().
		initXiaomiIfNecessary(context);
	}
	
	private void initXiaomiIfNecessary(Context context) {
		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
		// Loads the id and key into the checker; getAppId and getAppKey below read what this call
		// stored.
		config.checkConfiguration(context);
		String appId = config.getAppId();
		String appKey = config.getAppKey();
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		// The online game type pairs with the MiBuyInfoOnline orders built in pay.
		appInfo.setAppType(MiGameType.online);
		MiCommplatform.Init(context, appInfo);
	}
	
	@Override
	public void addLoginListener(LoginListener loginListener) {
		loginListeners.add(loginListener);
	}

	@Override
	public void addLoginListener(Collection<LoginListener> loginListener) {
		loginListeners.addAll(loginListener);
	}

	@Override
	public void remmoveLoginListener(LoginListener loginListener) {
		loginListeners.remove(loginListener);
	}

	@Override
	public void exitGame(Context context) {
		// Drops all login listeners before the base exit, so a later login result reaches none of
		// them; callers must add listeners again afterwards.
		loginListeners.clear();
		super.exitGame(context);
	}
	
	


	@Override
	protected Class<? extends Activity> getChargePage() {
		return XiaomiPayer.class;
	}

	@Override
	public void login(Activity context) {
		MiCommplatform platform = MiCommplatform.getInstance();
		// The wrapper holds the live set, not a copy, so listeners added after this call but
		// before the SDK answers are still notified.
		XiaomiLoginListener xiaomiLoginListener = new XiaomiLoginListener(loginListeners);
		platform.miLogin(context, xiaomiLoginListener);
	}

	
	@Override
	public void logout(Activity context, LogoutListener listener) {
		MiCommplatform platform = MiCommplatform.getInstance();
		platform.miLogout(new XiaomiLogoutListener(listener));
	}

	
	
	@Override
	public String bulidServerMessage(Context context, Order order) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("out_trade_no", order.orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}


	@Override
	public void pay(Activity activity, Order order, PayListener listener) {
		IxnoNexCommon sdk = IxnoNexCommon.getInstance();
		BigDecimal accountBalance = sdk.getAccountBalance();
		// The server message comes from the configured PayManager, which may be a different
		// instance from this one.
		PayManager mgr = ConfigHelper.getPayManager();
		MiBuyInfoOnline onlineItem = new MiBuyInfoOnline();
		onlineItem.setCpOrderId(order.orderId);
		onlineItem.setCpUserInfo(mgr.bulidServerMessage(activity, order));
		// Total price in yuan as a double: unit price times quantity, e.g. 6 × 2 = 12.0.
		double amount = order.product.price.multiply(new BigDecimal(order.productQuantity)).doubleValue();
		// Converts with the rate from buyVirtualCurrencyForOneRMB and truncates with intValue;
		// with a rate of 10, 12.0 becomes 120 and 1.25 becomes 12.
		int mibi = new BigDecimal(amount).multiply(buyVirtualCurrencyForOneRMB()).intValue();
		if (Constants.DEBUG) {
			Log.d("IXNONEX_SDK", "charge mibi: " + mibi + " accountBalance: " + accountBalance.toPlainString());
			// In debug builds the computed amount is only logged, and the pay channel's
			// debugAmountVirtualCurrency, cast to int, is charged instead.
			mibi = (int) ConfigHelper.getPayChannel().debugAmountVirtualCurrency;
		}
		onlineItem.setMiBi(mibi);
		Bundle bundle = new Bundle();
		// toPlainString keeps the balance free of scientific notation.
		bundle.putString("balance", accountBalance.toPlainString());
		OnPayProcessListener payListener = new XiaomiPayProcessListener(listener);
		// Any exception from the SDK is only logged; the PayListener then gets no callback.
		try {
			MiCommplatform mi = MiCommplatform.getInstance();
			String generateCpOrderId = mi.generateCpOrderId();
			if (Constants.DEBUG) {
				Log.d("IXNONEX_SDK", "generateCpOrderId " + generateCpOrderId);
			}
			mi.miUniPayOnline(activity, onlineItem, bundle, payListener);
		} catch (Exception e) {
			Log.e("IXNONEX_SDK", "Pay error", e);
		}
	}
	
	/**
	 * Requests an order's state from the order-query service. Parameters go into a TreeMap, so the
	 * signed string lists keys in natural String order, where uppercase sorts first:
	 * UID=u&appId=a&cpOrderId=c.
	 */
	public void queryOrder(Activity context, 
			String uid, String cpOrderId, 
			String appSercet, String appId) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put(APP_ID, appId);
		treeMap.put(CP_ORDER_ID, cpOrderId);
		treeMap.put(UID, uid);
		StringBuffer sb = new StringBuffer();
		Set<String> keySet = treeMap.keySet();
		for (String key : keySet) {
			sb.append(key).append("=").append(treeMap.get(key)).append("&");
		}
		// Removes the trailing ampersand; the map always holds three entries here, so the buffer
		// is never empty.
		sb.deleteCharAt(sb.length() - 1);
		String sign = HmacSHA1Encryption.HmacSHA1Encrypt(sb.toString(), appSercet);
		// Added after signing, so the signature covers only the other three parameters but is sent
		// alongside them.
		treeMap.put(SIGNATURE, sign);
		String url = "http://mis.migc.xiaomi.com/api/biz/service/queryOrder.do";
		Requester.get(url, treeMap);
	}
	
	/**
	 * Maps SDK pay result codes onto the PayListener on the main thread; with a null listener, or
	 * a code not listed below, nothing is reported.
	 */
	class XiaomiPayProcessListener implements OnPayProcessListener {
		PayListener listener;
		
		XiaomiPayProcessListener(PayListener listener) {
			this.listener = listener;
		}

		@Override
		public void finishPayProcess(final int code) {
			if (listener != null) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						switch (code) {
						case 0: 
							// 支付成功
							listener.onPaySuccess();
							break;
						case -102:
							// 支付失败,尚未登录
							listener.onPayFailed(Constants.PayStatusCode.PAY_NOT_LOGIN);
							break;
						case -18006:
							// 支付失败,正在支付过程中
							listener.onPayFailed(Constants.PayStatusCode.PAY_EXECUTED);
							break;
						case -18003:
							// 支付失败
							listener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
							break;
						case -18004:
						// Both -18004 and -12 are reported as a cancel.
						case -12:
							// 支付取消
							listener.onPayFailed(Constants.PayStatusCode.PAY_CANCEL);
							break;
						}
					}
				});
			}
		}
		
	}

	/**
	 * Handles the logout callback through the login interface; the SDK reports a successful logout
	 * as code -104, together with the account that was signed out.
	 */
	class XiaomiLogoutListener implements OnLoginProcessListener {
		private LogoutListener listener;
		private XiaomiLogoutListener(LogoutListener listener) {
			this.listener = listener;
		}
		@Override
		public void finishLoginProcess(final int code, final MiAccountInfo account) {
			if (listener == null) {
				Log.e("IXNONEX_SDK", "xiaomi finishLoginProcess, but listener is null.");
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						switch (code) {
						case -104:
							// account is read only for -104; other codes never touch it.
							long uid = account.getUid();
							String session = account.getSessionId();
							LoginAccount loginAccount = new LoginAccount(uid, session, true);
							listener.onLogoutSuccess(loginAccount);
							break;
						default:
							listener.onLogoutFailed();
						}
					}
				});
			}
			
		}
		
	}
	
	/**
	 * Delivers one login result to every listener in the shared set on the main thread. The set is
	 * read when the posted runnable runs, so listeners added or removed in between change who is
	 * told.
	 */
	class XiaomiLoginListener implements OnLoginProcessListener {
		private Set<LoginListener> listeners;
		private XiaomiLoginListener(Set<LoginListener> listeners) {
			this.listeners = listeners;
		}
		@Override
		public void finishLoginProcess(final int code, final MiAccountInfo account) {
			if (listeners == null) {
				Log.e("IXNONEX_SDK", "xiaomi finishLoginProcess, but listener is null.");
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						switch (code) {
						case 0:
							/**
							 * 成功时返回MiAccountInfo及其变量，失败时返回其他errcode
							 */
							long uid = account.getUid();
							String session = account.getSessionId();
							LoginAccount loginAccount = new LoginAccount(uid, session, true);
							for (LoginListener listener : listeners) {
								listener.onLoginSuccess(loginAccount);
							}
							if (Constants.DEBUG) {
								Log.e("IXNONEX_SDK", "xiaomi finishLoginProcess account " + loginAccount);
							}
							break;
						// -18006 (a login already running) and -12 get their own codes; every
						// other non-zero code becomes LOGIN_FAIL.
						case -18006:
							for (LoginListener listener : listeners) {
								listener.onLoginFailed(Constants.LoginStatusCode.LOGIN_EXECUTED);
							}
							break;
						case -12:
							/**
							 * 取消登录操作
							 */
							for (LoginListener listener : listeners) {
								listener.onLoginFailed(Constants.LoginStatusCode.LOGIN_CANCEL);
							}
							break;
						default:
							for (LoginListener listener : listeners) {
								listener.onLoginFailed(Constants.LoginStatusCode.LOGIN_FAIL);
							}
						}
					}
				});
			}
		}
		
	}

	public void verifySession(String appId, String session, String uid) {
	}

	

}
