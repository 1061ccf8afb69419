/*
 * Runs login and payment through CyberSDK behind one process-wide instance, with SDK answers
 * arriving in BaseCallback and InitCallback. Those callbacks set initFlag, store the account id
 * and pass results to the login listeners and the current PayListener. A purchase goes from pay to
 * orderProduct to CSDK_OrderProduct, and the SDK then reports order states to OrderStateCallback.
 * State 2 hands the order to a ConfirmPayListener, and a later confirmPay asks the backend on a
 * worker thread before confirming or cancelling the order in the SDK. mLatestOrder holds the
 * single order in flight and is cleared on terminal states, while getAccountId blocks its caller
 * until notifyUserResult sets mFinishToken.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.Sdk.CyberSDK;
import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.AppProductInfo;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.ConfirmPayListener;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.CyberCloudPlayer;
import com.ixnonex.tvpay.helperclass.Requester;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.utils.Device;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class CyberCloudPayManager extends AccountPayManager {

	private static final String ACCOUNT_FILE_NAME = "cyber_pref";
	private static final String ACCOUNT_ID_NAME = "cyber_id";

	/**
	 * Returned by useDebugPrice, so debug pricing stays off here.
	 */
	private static final boolean DEBUG = false;
	private static CyberCloudPayManager sInstance = null;

	/**
	 * Tell InitCallback what to do after a successful init: NEXT_NONE only wakes getAccountId
	 * waiters, and NEXT_LOGIN requests user info.
	 */
	private static final int NEXT_NONE = -1;
	private static final int NEXT_GET_PRODUCT = 1;
	private static final int NEXT_LOGIN = 2;

	/**
	 * Bounds the attempt count in reportServerPayResult; once count reaches 5, doInBackground
	 * returns false without sending a request.
	 */
	private static final int MAX_RETRY = 5;
	private static final String TAG = "CyberCloudPayManager";

	/**
	 * Set by reportInitResult and cleared by exitGame and by OrderProductCallback codes 1001 and
	 * -1; pay refuses to run while it is false.
	 */
	private boolean initFlag = false;
	private List<AppProductInfo> products = null;
	/**
	 * Copy-on-write lets the callbacks iterate while listeners are added or removed, without a
	 * ConcurrentModificationException; adding a listener twice keeps one entry.
	 */
	private Set<LoginListener> loginListeners = new CopyOnWriteArraySet<LoginListener>();
	private String mAccountId = null;
	/**
	 * Condition flag for the wait loop in getAccountId; it is set true only inside
	 * notifyUserResult while holding this object's monitor.
	 */
	boolean mFinishToken = false;
	private InitListener mInitListener;
	private PayListener mPayListener;
	/**
	 * orderProduct overwrites it even when an order is pending, and terminal order states,
	 * cancelPay, exitPay and failed SDK confirmations reset it to null.
	 */
	private Order mLatestOrder;
	/**
	 * Keyed by the third-party order number before the order is confirmed in the SDK; the
	 * two-argument reportServerPayResult only reports keys found here.
	 */
	private HashMap<String, Order> mOrderMap = new HashMap<String, Order>();
	/**
	 * Shared by initPay with NEXT_NONE, so a plain init ends by waking getAccountId waiters with
	 * the current id.
	 */
	private InitCallback mInitCallback = new InitCallback(NEXT_NONE);

	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static CyberCloudPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new CyberCloudPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return CyberCloudPlayer.class;
	}

	@Override
	public void addLoginListener(LoginListener loginListener) {
		loginListeners.add(loginListener);
	}

	@Override
	public void addLoginListener(Collection<LoginListener> loginListeners) {
		this.loginListeners.addAll(loginListeners);
	}

	@Override
	public void remmoveLoginListener(LoginListener loginListener) {
		loginListeners.remove(loginListener);
	}

	public void remmoveLoginListeners() {
		loginListeners.clear();
	}

	private void saveLocalAccountId(String accountId) {
		mAccountId = accountId;
	}

	private void cleanLocalAccountId() {
		mAccountId = null;
	}

	private String getLocalAccountId() {
		return mAccountId;
	}

	@Override
	public String getAccountId() {
		// With no stored id this starts login and blocks until a result arrives, so it must not
		// run on the main thread: the login Runnable is posted to the main looper and could not
		// run while that thread waits.
		String accountId = getLocalAccountId();
		if (TextUtils.isEmpty(accountId)) {
			// Reset before login so that a true value left from an earlier login cannot end the
			// wait at once.
			mFinishToken = false;
			login(IxnoNexCommon.getInstance().getMainActivity());
			synchronized (this) {
				while (!mFinishToken) // loop to avoid noise
				{
					try {
						// wait releases the monitor so notifyUserResult can enter; after the 200 s
						// timeout the loop simply checks the flag again.
						wait(200000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Holds whatever notifyUserResult stored, which is null after a failed init.
			accountId = mAccountId;
		}
		return accountId;
	}


	@Override
	public void login(final Activity context) {
		// Runs on the main thread; once initialized it requests user info directly, otherwise it
		// inits with NEXT_LOGIN so user info is requested after init succeeds, and the answer
		// reaches GetUserInfoCallBack.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (initFlag) { // 已经认证
					CyberSDK.CSDK_GetUserInfo();
				} else {
					CyberSDK.CSDK_Init(context, new InitCallback(NEXT_LOGIN));
					
				}
			}
		});
	}

	@Override
	public void pay(Activity activity, Order order, PayListener listener) {
		// Without a successful init the order fails at once with PAY_NOI_INIT and the SDK is not
		// called.
		if (!initFlag) {
			if (listener != null)
				listener.onPayFailed(Constants.PayStatusCode.PAY_NOI_INIT);
			return;
		}

		// Every later outcome of this order goes to this listener, so replacing it moves the
		// result of any pending order too.
		mPayListener = listener;
		orderProduct(activity, order);
	}

	class ServerResult {
		String api;
		String orderId;
		boolean flag;
		public String thirdOrder;
	}

	/**
	 * Keys are read in the order order_id, third_order, flag, api; if order_id is missing, the
	 * JSONException leaves flag false, while a missing api leaves an already parsed flag as it is.
	 */
	private ServerResult parseServerResult(String rstring) {
		ServerResult orderConfirmResult = null;
		try {
			orderConfirmResult = new ServerResult();
			JSONObject obj = new JSONObject(rstring);
			orderConfirmResult.orderId = obj.getString("order_id");
			orderConfirmResult.thirdOrder = obj.getString("third_order");
			orderConfirmResult.flag = obj.getBoolean("flag");
			orderConfirmResult.api = obj.getString("api");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderConfirmResult;
	}

	/**
	 * Sleeps five seconds, then returns a canned response of the shape parseServerResult reads,
	 * with the given flag.
	 */
	private String fakeReportServerConfirm(boolean flag) {
		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String result = "{api: 'delivery_goods',order_id: '319292124q',third_order: 'dafagagdq4eqgqdca33',flag: '" + flag + "'}";
		return result;
	}

	private String fakeReportServerPayResult(boolean isSuccess) {
		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String result = "{api: 'payment_result',order_id: '319292124q',third_order: 'dafagagdq4eqgqdca33',flag: '"+ isSuccess + "'}";
		return result;
	}

	// token 由 设备id + 订单号 + 第三方订单号 生成
	private String makeToken(String deviceId, String orderNumber,
			String thirdOrderNumber) {
		// Joins the three values with no separator; the confirmation request and the pay-result
		// request both build it with this argument order.
		return IxnoNexCommon.getInstance().dontTouchMePlease(
				deviceId
						+ orderNumber + thirdOrderNumber);
	}

	// 确认发货通知
	private void reportServerConfirm(final String orderNumber,
			final String thirdOrderNumber) {
		// The request runs on its own thread, so the PayListener failure call below also happens
		// on that thread rather than the main thread.
		Thread reportConfirm = new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = makeConfirmationParams(orderNumber, thirdOrderNumber);
				String rstring = Requester
						.post("https://pay.example/static/new_sdk/shiboyunclient.php",
								params, 15000);
				ServerResult confirmResult = parseServerResult(rstring);

				// The mLatestOrder check covers an order that was cleared meanwhile by cancelPay,
				// exitPay or a terminal order state.
				if (confirmResult != null && confirmResult.flag
						&& mLatestOrder != null) {
					// Binding under the third-party number lets reportServerPayResult find this
					// order later.
					mOrderMap.put(thirdOrderNumber, mLatestOrder);
					realPay(thirdOrderNumber);
				} else {
					if (mPayListener != null)
						mPayListener.onPayFailed(
								Constants.PayStatusCode.PAY_FAIL,
								"服务器确认发货失败");
					// Clears local order state and tells the SDK to reject the order with code 1.
					cancelPay(thirdOrderNumber);
				}
			}

			private HashMap<String, String> makeConfirmationParams(
					final String orderNumber, final String thirdOrderNumber) {
				HashMap<String, String> params = new HashMap<String, String>();
				IxnoNexCommon sdk = IxnoNexCommon.getInstance();
				int appId = sdk.getAppId();
				String deviceId = Device.getDeviceId(sdk.getMainActivity());
				params.put("api", "delivery_goods");
				params.put("did", deviceId);
				params.put("appid", String.valueOf(appId));
				String token = makeToken(deviceId, orderNumber,
						thirdOrderNumber);
				params.put("token", token);
				params.put("order_id", orderNumber);
				params.put("third_order", thirdOrderNumber);
				return params;
			}

		};
		reportConfirm.start();
	}

	// 向服务器通报支付结果
	private void reportServerPayResult(String thirdOrder, boolean success) {
		// Reports only when mLatestOrder is set and thirdOrder is bound in mOrderMap; the order id
		// sent is taken from mLatestOrder, and the report starts at attempt count 0.
		String orderNumber = null;
		if (mLatestOrder != null) {
			Order boundOrder = mOrderMap.get(thirdOrder);
			if (boundOrder != null) {
				orderNumber = mLatestOrder.orderId;
				reportServerPayResult(orderNumber, thirdOrder, 0, success);
			}
		} else {
			//fatal error  
			Log.e(TAG, "错误，通知扣款结果，但是找不到订单号");
		}
	}

	/**
	 * On success the error and messages are ignored; the varargs messages are passed on to
	 * onPayFailed as given.
	 */
	private void reportLocalPayResult(boolean success, Constants.PayStatusCode error, String... msg) {
		if (mPayListener == null) {
			Log.e(TAG, "PayListener is null");
		} else {
			if (success)
				mPayListener.onPaySuccess();
			else {
				mPayListener.onPayFailed(error, msg);
			}
		}
	}

	private void reportServerPayResult(final String orderNumber,
			final String thirdOrder, final int count, final boolean status) {
		// Sends the report off the main thread; the result is true only when the response parses
		// with flag true, and any exception is logged and counts as a failure.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean result = false;
				if (count >= MAX_RETRY) {
					result = false;
				} else {
					ServerResult payResult = null;
					try {
						HashMap<String, String> params = makePayResultParams(
								orderNumber, thirdOrder, status);
						String rstring = Requester
								.post("https://pay.example/static/new_sdk/shiboyunclient.php",
										params, 15000);
						payResult = parseServerResult(rstring);
					} catch (Exception e) {
						Log.e("IXNONEX_SDK", "reportServerPayResult error", e);
					}
					if (payResult != null && payResult.flag) {
						result = true;
					} else {
						result = false;
					}
				}

				return result;
			}

			private HashMap<String, String> makePayResultParams(
					final String orderNumber, final String thirdOrder,
					final boolean status) {
				HashMap<String, String> params = new HashMap<String, String>();
				IxnoNexCommon sdk = IxnoNexCommon.getInstance();
				Activity context = sdk.getMainActivity();
				String deviceId = Device.getDeviceId(context);
				params.put("api", "payment_result");
				params.put("did", deviceId);
				params.put("appid", String.valueOf(sdk.getAppId()));
				String token = makeToken(deviceId, orderNumber, thirdOrder);
				params.put("token", token);
				params.put("order_id", orderNumber);
				params.put("third_order", thirdOrder);
				if (status) {
					params.put("status", "1");
				} else {
					params.put("status", "0");
				}
				return params;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Attempts with count 0 to 4 post requests, waiting 2 s, 3 s, 4 s, 5 s and 6 s
				// between them; count 5 sends nothing but still schedules count 6, which stops the
				// chain.
				if (!result && count <= MAX_RETRY) { // 失败并让重试
					final int nextCount = count + 1;
					// 延迟重试，每次间隔递增
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							reportServerPayResult(orderNumber, thirdOrder, nextCount,
									status);
						}
					}, 2000L + count * 1000);
				}
			}
		}.execute();
	}

	/**
	 * Posts an SDK confirmation with code 1 for the given order number on the main thread.
	 */
	private void simulatePayFailed(final String orderNumber) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				CyberSDK.CSDK_ConfirmOrder(orderNumber, 1);
			}
		});

	}

	private void realPay(final String thirdOrder) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Re-binds the order as it stands when the Runnable runs, then confirms with code
				// 0; the SDK answers in ConfirmOrderCallBack.
				mOrderMap.put(thirdOrder, mLatestOrder);
				CyberSDK.CSDK_ConfirmOrder(thirdOrder, 0);
			}
		});

	}

	/**
	 * Returns at once; the backend check and the SDK confirm or cancel happen asynchronously in
	 * reportServerConfirm.
	 */
	public void confirmPay(String orderNumber, String thirdOrder) {
		reportServerConfirm(orderNumber, thirdOrder);
	}

	public void cancelPay(final String orderNumber) {
		// Local state is cleared synchronously; only the SDK rejection is posted to the main
		// thread, and the argument is used as the mOrderMap key.
		mLatestOrder = null;
		mOrderMap.remove(orderNumber);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				CyberSDK.CSDK_ConfirmOrder(orderNumber, 1);
			}
		});
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {
		// The order id alone is the server message, and orderProduct sends it as both
		// AppOrderNumber and PrivateInfo.
		return order.orderId;
	}

	@Override
	public void initPay(Context context, InitListener listener) {
		// Requires an Activity and throws otherwise; once initialized, it reports success to the
		// listener at once instead of running init again.
		if (context == null || !(context instanceof Activity))
			throw new RuntimeException("Context is null or not Activity!");
		if (!initFlag) {
			mInitListener = listener;
			LogUtil.currentStage = 3;
			CyberSDK._test = Constants.DEBUG;
			CyberSDK.CSDK_Init((Activity) context, mInitCallback);
		} else {
			if (listener != null)
				listener.onInitSucceed();
		}
	}

	@Override
	public void initOnMainActivity(Activity context, InitListener listener) {
		super.initOnMainActivity(context, listener);
	}

	@Override
	public void initOnStart(Context context) {
	}

	@Override
	protected boolean useDebugPrice() {
		return DEBUG;
	}

	
	@Override
	public void exitPay(Context context) {
		mInitListener = null;
		mPayListener = null;
		mLatestOrder = null;
		mOrderMap.clear();
	}
	
	@Override
	public void exitGame(Context context) {
		// After this, initPay must run again before pay will work, and getAccountId will start a
		// fresh login.
		initFlag = false;
		remmoveLoginListeners();
		cleanLocalAccountId();
		CyberSDK.CSDK_Deinit();
		super.exitGame(context);
	}

	private void onInitResult(boolean success) {
		if (success) {
			reportInitResult(true);
		} else {
			reportInitResult(false);
		}
	}

	private void reportInitResult(boolean value) {
		if (value) {
			// initFlag is set before the listener is called, so the listener may call pay right
			// away.
			initFlag = true;
			if (mInitListener != null)
				mInitListener.onInitSucceed();
		} else {
			initFlag = false;
			if (mInitListener != null)
				mInitListener.onInitFailed();
		}
	}

	private void orderProduct(Context context, Order order) {
		if (mLatestOrder != null) {
			Log.e(TAG, "错误，订购产品，但是有订单未完成");
		}
		mLatestOrder = order;
		ConfigurationChecker configurationChecker = ConfigHelper
				.getConfigurationChecker();
		// A product with no third-party code fails with PAY_FAIL and the SDK is not called.
		String productCode = configurationChecker.getThirdId(order.product);
		if (productCode == null) {
			if (mPayListener != null)
				mPayListener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
		} else {
			Map<String, String> parameterMap = new HashMap<String, String>();

			parameterMap.put("AppOrderNumber",
					bulidServerMessage(context, order));
			parameterMap.put("BackUri",
					"http://pay.example/static/new_sdk/shiboyun.php");
			parameterMap.put("ProductCode", productCode);
			parameterMap.put("Amount", "1");
			parameterMap.put("PrivateInfo", bulidServerMessage(context, order));

			// The outcome arrives later through OrderProductCallback and then OrderStateCallback.
			CyberSDK.CSDK_OrderProduct(parameterMap);
		}
	}

	private class BaseCallback implements ISdkCallBack {

		@Override
		public void InitCalBack(CSDK_Result result) {
			// Only a failure does anything here: it reports LOGIN_FAIL to every login listener.
			if (result.result_code == 0) {
			} else {
				for (LoginListener l : loginListeners) {
					l.onLoginFailed(Constants.LoginStatusCode.LOGIN_FAIL);
				}
			}
		}

		@Override
		public void DeinitCalBack(CSDK_Result result) {

		}

		@Override
		public void GetUserInfoCallBack(GetUserInfoResult result) {
			// On success the user code becomes the account id; it is stored and getAccountId
			// waiters are woken before the listeners hear of the login.
			if (result.ret_desc.result_code == 0) {
				String name = result.user_info.name;
				String code = result.user_info.code;
				LoginAccount loginAccount = new LoginAccount(code, null, true);
				loginAccount.setName(name);
				saveLocalAccountId(code);
				notifyUserResult(code);
				for (LoginListener l : loginListeners) {
					l.onLoginSuccess(loginAccount);
				}
			} else {
				for (LoginListener l : loginListeners) {
					l.onLoginFailed(Constants.LoginStatusCode.LOGIN_FAIL);
				}
			}
		}

		@Override
		public void SubmitUserScore1CallBack(CSDK_Result result) {
		}

		@Override
		public void GetRankListInfoCallBack(GetRankListInfoResult result) {
		}

		@Override
		public void GetAppProductInfoCallBack(GetAppProductInfoResult result) {
			if (result.ret_desc.result_code == 0) {
			} else {
				Log.e(TAG, "Get products error");
			}
		}

		@Override
		public void OrderStateCallback(String order_number, int order_state,
				String order_state_desc) {
			// Maps SDK order states: 0 is success, 2 waits for confirmation, 3 is cancel, 4 is
			// timeout, and 9 or any other value is a failure, while 1 is ignored.
			switch (order_state) {
			case 0:
				// Runs before mLatestOrder is cleared because the server report reads the order id
				// from mLatestOrder.
				reportServerPayResult(order_number, true);
				if (mLatestOrder == null) {
					Log.e(TAG, "订单成功,但是找不到对应的订单");
				} else {
					reportLocalPayResult(true, null);
					mLatestOrder = null;
				}
				break;
			case 1:
				break;
			case 2:
				// Only a ConfirmPayListener receives the waiting order; with a plain PayListener
				// nothing in this class confirms or cancels the order at state 2.
				if (mPayListener instanceof ConfirmPayListener) {
					if (mLatestOrder == null) {
						Log.e(TAG, "错误,找不到对应的订单");
					} else {
						((ConfirmPayListener)mPayListener).onWaitConfirm(mLatestOrder, order_number);
					}
					
				}
				break;
			case 3:
				reportServerPayResult(order_number, false);
				reportLocalPayResult(false,
						Constants.PayStatusCode.PAY_CANCEL);
				mLatestOrder = null;
				break;
			case 4:
				reportServerPayResult(order_number, false);
				reportLocalPayResult(false, Constants.PayStatusCode.PAY_TIMEOUT, order_state_desc);
				mLatestOrder = null;
				break;
			case 9:
				reportServerPayResult(order_number, false);
				reportLocalPayResult(false,
						Constants.PayStatusCode.PAY_FAIL, order_state_desc);
				mLatestOrder = null;
				break;
			default:
				reportServerPayResult(order_number, false);
				reportLocalPayResult(false, Constants.PayStatusCode.PAY_FAIL, order_state_desc);
				mLatestOrder = null;
				break;
			}
		}

		@Override
		public void ConfirmOrderCallBack(CSDK_Result result) {
			if (result.result_code == 0) {
				// 发货成功
			} else {
				// 发货失败
				if (mPayListener != null) {
					mPayListener.onPayFailed(Constants.PayStatusCode.PAY_FAIL,
							result.result_desc);
				}
				// Only a failed confirmation reaches the listener and clears the in-flight order.
				mLatestOrder = null;
			}
		}

		@Override
		public void OrderProductCallback(OrderProductResult result) {
			if (result.ret_desc.result_code == 0) {
			} else {
				// Codes 1001 and -1 also reset the init state, so pay then fails with PAY_NOI_INIT
				// until initPay runs again.
				if (result.ret_desc.result_code == 1001) {
					initFlag = false;
					products = null;
				} else if (result.ret_desc.result_code == -1) {
					initFlag = false;
					products = null;
				}
				mLatestOrder = null;
				if (mPayListener != null) {
					mPayListener.onPayFailed(Constants.PayStatusCode.PAY_FAIL,
							result.ret_desc.result_desc);
				}
			}
		}
	}

	private void notifyUserResult(String userId) {
		synchronized (this) {
			// Passing null clears the account id; the flag and the id are set under the monitor
			// before notifyAll so woken waiters see both.
			mAccountId = userId;
			mFinishToken = true;
			this.notifyAll(); // wake up threads waiting in getAccountId
		}
	}

	private class InitCallback extends BaseCallback {
		private int nextStep;

		public InitCallback(int nextStep) {
			this.nextStep = nextStep;
		}

		@Override
		public void InitCalBack(CSDK_Result result) {
			// onInitResult runs first so that initFlag is already true when CSDK_GetUserInfo is
			// called.
			onInitResult(result.result_code == 0);
			if (result.result_code == 0) {
				if (nextStep == NEXT_NONE) {
					// Wakes getAccountId waiters with the id already stored, which may be null.
					notifyUserResult(mAccountId);
				} else if (nextStep == NEXT_LOGIN) {
					CyberSDK.CSDK_GetUserInfo();
				}
			} else {
				// A failed init wakes the waiters with a null id, and every login listener gets
				// LOGIN_FAIL.
				notifyUserResult(null);
				for (LoginListener listener : loginListeners) {
					listener.onLoginFailed(Constants.LoginStatusCode.LOGIN_FAIL);
				}
			}

		}

	}

}
