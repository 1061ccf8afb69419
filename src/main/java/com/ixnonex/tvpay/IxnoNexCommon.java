/*
 * Singleton SDK entry point that sets up a channel-specific PayManager, reports the device to the
 * server, and then offers balance sync, deposit, pay, and account login, switch and logout. init
 * asks ConfigHelper to parse the channel. If the channel's AccountPayManager requires login first,
 * a successful login through mMainLoginForInitListener starts reportDevice; otherwise reportDevice
 * runs at once. The device report fills mUser's balance and guest flag, and initThirdIfNessary
 * then sets mInitialized and notifies the TvPayListener. Each public operation checks
 * getSDKInitStatus and otherwise calls onSDKInitFailed. Server calls run in AsyncTasks whose
 * results are parsed as JSON, with code 0 meaning success.
 */
package com.ixnonex.tvpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixnonex.tvpay.helperclass.Requester;
import com.ixnonex.tvpay.models.AccountInfo;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.thirds.AccountPayManager;
import com.ixnonex.tvpay.utils.Config;
import com.ixnonex.tvpay.utils.Device;
import com.ixnonex.tvpay.utils.NetUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口。<br><br>
 * <p>
 * 该SDK初始化时，会向服务端上报设备并获取用户余额。
 * <p>
 * 您可以调用{@link #pay(java.math.BigDecimal, String, String)} 来消费用户余额，<br>或者调用 {@link #deposit()} 来进入充值页面。<br><br>
 */
public final class IxnoNexCommon {
    static {
        // Runs once when the class loads and provides the native dontTouchMePlease and getToken.
        // If the library cannot be found, loading fails with UnsatisfiedLinkError before any
        // member can be used.
        System.loadLibrary("youjoytv");
    }

    private static final String TAG = "IxnoNexCommon";

    /**
     * Result codes passed to TvPayListener.onPayResult. Zero is also the value onPayResult
     * compares against the server's code field, so this numbering must stay aligned with the
     * server codes.
     */
    public static final int payErrorOK = 0;
    public static final int payErrorInvalidToken = 1;
    public static final int payErrorInvalidUser = 2;
    public static final int payErrorInvalidAmount = 3;
    public static final int payErrorInsufficientBalance = 4;
    public static final int payErrorInvalidApp = 5;
    public static final int payErrorInvalidOrderId = 6;
    public static final int payErrorOther = 7;

    @Deprecated
    public static int PROD_ENV = 2;
    /**
     * IxnoNexSDK单例实例
     */
    private static IxnoNexCommon sSharedInstance = null;
    /**
     * SDK是否初始标识
     */
    private Boolean mInitialized = false;
    /** 游戏ID */
    private int mAppId = 0;
    /** 游戏名 */
    private String mAppName = "";
    /** 渠道号 */
    private String mChannel = "default";
    /** 初始游戏Activity */
    private Activity mInitActivity = null;
    /** 当前游戏Activity */
    private Activity mMainActivity = null;
    /** SDK接口回调 */
    private TvPayListener mPaylistener = null;
    /** 用户帐户信息 */
    private AccountInfo mUser = null;
    /** 上次充值时间 */
    private long mlastDepositTime = 0;
    /** 帐号登录后获得帐号信息 */
    private LoginAccount mLoginAccount = null;
    /** SDK初始化过程中，登录SDK返回结果 */
    private LoginListener mMainLoginForInitListener;
    /** 帐号登录结果监听列表 */
    private Set<LoginListener> mLoginListeners;


    /**
     * Action matched by AccountReceiver. It must be sent through LocalBroadcastManager, because
     * the receiver is registered there and not with the system.
     */
    public static final String ACTION_ACCOUNT_LOGOUT = "com.ixnonex.ACTION_ACCOUNT_LOGOUT";

    /**
     * Null until registerAccountReceiver creates it, and set back to null by
     * unregisterAccountReceiver; the null check keeps a second registration from happening.
     */
    private AccountReceiver mAccountReceiver;

    /**
     *  支付渠道
     */
    private String mPayChannel;
    /**
     * IxnoNexSDK构造方法
     */
    protected  IxnoNexCommon() {
        // The single internal login listener serves two phases: the login that init requires
        // before the device report, and later login() calls once init has finished.
        mLoginAccount = null;
        mMainLoginForInitListener = new LoginListener() {
            @Override
            public void onLoginSuccess(final LoginAccount loginAccount) {
                // Posting to the main looper moves the account update, reportDevice (which starts
                // an AsyncTask) and the listener fan-out onto the UI thread, whatever thread the
                // manager uses for the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mLoginAccount = loginAccount;

                        // Before init completes, a successful login just continues init;
                        // registered listeners hear about it later in initThirdIfNessary. After
                        // init, the login came from login(), so it goes straight to the registered
                        // listeners.
                        if (!getSDKInitStatus()) {
                            reportDevice();
                        } else {
                            if (mLoginListeners != null) {
                                Iterator<LoginListener> iterator = mLoginListeners.iterator();
                                while (iterator.hasNext()) {
                                    LoginListener loginListener = iterator.next();
                                    if (loginListener != null) {
                                        loginListener.onLoginSuccess(loginAccount);
                                    }
                                }
                            }
                        }

                    }
                });

            }

            @Override
            public void onLoginFailed(Constants.LoginStatusCode status) {
                // Unlike success, failure is handled on the calling thread without posting. On a
                // login-first channel it clears mInitialized even if init had already succeeded,
                // so every later public call reports onSDKInitFailed.
                mLoginAccount = null;
                if (mustLoginFirst()) {
                    mInitialized = false;
                    if (mPaylistener != null) {
                        mPaylistener.onSDKInitFailed();
                    }
                }

                // Registered listeners receive the failure in both phases, during init and after
                // it.
                if (mLoginListeners != null) {
                    Iterator<LoginListener> iterator = mLoginListeners.iterator();
                    while (iterator.hasNext()) {
                        LoginListener loginListener = iterator.next();
                        if (loginListener != null) {
                            loginListener.onLoginFailed(status);
                        }
                    }

                }
            }
        };
    }

    /**
     * 获得SDK实例
     */
    public synchronized static IxnoNexCommon getInstance() {
        // Lazy creation under the class lock. exit sets sSharedInstance to null, so the next call
        // builds a fresh instance whose fields are all back at their defaults.
        if (sSharedInstance == null) {
            sSharedInstance = new IxnoNexCommon();
        }

        return sSharedInstance;
    }

    /**
     * 注册SDK回调监听
     * @param listener 回调监听
     */
    public void registerSDKListener(TvPayListener listener) {
        // Compares references only. Registering a new listener replaces the previous one, because
        // a single TvPayListener slot is kept.
        if (mPaylistener != listener) {
            mPaylistener = listener;
        }
    }

    /**
     * 注销SDK回调监听
     */
    public void unregisterSDKListener() {
        mPaylistener = null;
    }

    /**
     * 初始化SDK。该方法必须在使用SDK提供的其它方法之前调用。已初始化时直接回调 <code>onSDKInitSuccess</code>。<br><br>
     * 该方法接受五个参数，<br>-- <code>appId</code>: 应用的ID<br>-- <code>appName</code>: 应用名称
     * <br>-- <code>env</code>: 环境类型（不再使用）<br>-- <code>channel</code>: 渠道号
     * <br>-- <code>appActivity</code>: 当前的Activity。 <br><br>
     */
    public synchronized void init(int appId, String appName, int env, String channel, Activity appActivity) {
        // A repeated init while already initialized only repeats the success callback; the new
        // appId, name, channel and activity are ignored.
        if (getSDKInitStatus()) {
            if (mPaylistener != null) {
                mPaylistener.onSDKInitSuccess();
            }
            return;
        }

        mAppId = appId;
        mAppName = appName;
        mInitActivity = appActivity;

        mChannel = channel;

        // Starts with a zero balance and guest set to true, so parseData and getAccountBalance
        // have a non-null target. The object survives a failed init and is reused on retry.
        if (mUser == null) {
            mUser = new AccountInfo(BigDecimal.ZERO, true);
        }

        // Later calls that use ConfigHelper.getPayManager or getPayChannel depend on this parse
        // succeeding. When it returns false, only a log line is written and no TvPayListener
        // callback is made.
        boolean ret = ConfigHelper.parseChannel(appActivity);

        if (ret) {
            mPayChannel = ConfigHelper.getPayChannel().name;

            // Login-first channels defer reportDevice until mMainLoginForInitListener receives a
            // successful login.
            if (mustLoginFirst()) {
                PayManager payManager = ConfigHelper.getPayManager();
                ((AccountPayManager) payManager).addLoginListener(mMainLoginForInitListener);
                ((AccountPayManager) payManager).login(mInitActivity);
            } else {
                reportDevice();
            }
            // Registered on both init paths right after init is started, using getMainActivity,
            // which falls back to the init activity.
            registerAccountReceiver();
        } else {
            Log.e("IXNONEX_SDK", "Please configure the correct channel");
        }
    }

    /**
     * Guarded by the null check, so repeated init attempts register the receiver only once.
     */
    private void registerAccountReceiver() {
        if (mAccountReceiver == null) {
            mAccountReceiver = new AccountReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_ACCOUNT_LOGOUT);
            Activity mainActivity = getMainActivity();
            LocalBroadcastManager.getInstance(mainActivity).registerReceiver(mAccountReceiver, intentFilter);
        }
    }

    private void unregisterAccountReceiver() {
        if (mAccountReceiver != null) {
            Activity mainActivity = getMainActivity();
            LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(mAccountReceiver);
            mAccountReceiver = null;
        }
    }

    /*
     * 当前渠道是否要求先登录
     * */
    private boolean mustLoginFirst() {

        // Any manager that is not an AccountPayManager never requires login first.
        PayManager payManager = ConfigHelper.getPayManager();

        if (payManager instanceof AccountPayManager) {
            return ((AccountPayManager) payManager).mustLoginFirst();
        } else {
            return false;
        }
    }

    /**
     * 设置当前游戏Activity
     * @param act
     */
    public void setMainActivity(Activity act) {
        // Takes effect immediately in getMainActivity, but only while this activity is not
        // finishing.
        mMainActivity = act;
    }


    /**
     * Runs the device report off the main thread, then parses the response and continues init on
     * the main thread. A null result at any stage ends in onSDKInitFailed.
     */
    private void reportDevice() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {

                String result = null;

                // With no connection, result stays null, so onPostExecute reports failure and init
                // fails without a request being sent.
                boolean checkConnection = NetUtils.checkConnection(getMainActivity());
                if (checkConnection) {
                    HashMap<String, String> postParams = makeReportDeviceData();
                    if (postParams != null) {
                        result = Requester.post(Config.getDeviceReportUrl(), postParams);
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or empty body counts as failure; only a non-empty body is handed on to
                // parseData.
                onDeviceReportCompleted(!TextUtils.isEmpty(result), result);
            }


            // Example: {"code":0,"data":{"balance":12.5,"guest":false}} sets the balance to 12.5
            // and guest to false and returns true. A nonzero code returns false and leaves the
            // account unchanged. A missing key throws JSONException.
            private boolean parseData(String result, AccountInfo carrierUser) throws JSONException {
                boolean ret = false;
                JSONObject json = new JSONObject(result);
                int code = json.getInt("code");
                if (code == 0) {
                    JSONObject dataJSON = json.getJSONObject("data");
                    double balance = dataJSON.getDouble("balance");
                    // BigDecimal.valueOf goes through Double.toString, so 12.5 stays 12.5 instead
                    // of becoming a long binary expansion.
                    BigDecimal b = BigDecimal.valueOf(balance);
                    Boolean isGuest = dataJSON.getBoolean("guest");

                    carrierUser.setBalance(b);
                    carrierUser.setIsGuest(isGuest);
                    ret = true;
                }

                return ret;
            }

            private void onDeviceReportCompleted(Boolean success, String responseString) {
                // The toast depends only on the connection check at this moment, not on whether
                // the report succeeded.
                boolean checkConnection = NetUtils.checkConnection(getMainActivity());
                if (!checkConnection) {
                    Toast.makeText(getMainActivity(), "网络连接", Toast.LENGTH_SHORT).show();
                }
                Boolean ret = success;

                if (success) {
                    try {
                        ret = parseData(responseString, mUser);
                    } catch (Exception e) {
                        ret = false;
                    }
                }

                if (ret) {
                    // The balance just parsed is what initThirdIfNessary reports through
                    // onBalanceUpdated.
                    initThirdIfNessary(mUser.getBalance());

                } else {
                    mInitialized = false;
                    if (mPaylistener != null) {
                        mPaylistener.onSDKInitFailed();
                    }
                }

            }

        }.execute();
    }

    /**
     * Returns null when no device id is available; doInBackground then skips the POST, which leads
     * to init failure.
     */
    private HashMap<String, String> makeReportDeviceData() {
        String did = Device.getDeviceId(getMainActivity());
        Log.d(TAG, "reportDevice get account id " + did);
        if (did == null) {
            final String error = "deviceId is null";
            Log.e(TAG, error);
            return null;
        } else {

            String did_name = Device.getDeviceName();
            String channel = getAppChannel();
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("did", did);
            postParams.put("dname", did_name);
            postParams.put("channel", channel);
            postParams.put("appid", String.valueOf(getAppId()));

            // The token input joins device id, channel and device name with no separators, in an
            // order that differs from the map's keys.
            String toMD5 = did + channel + did_name;
            String token = dontTouchMePlease(toMD5);
            postParams.put("token", token);


            return postParams;
        }
    }

    /**
     * The amount is cut to an int. For example, 60.9 becomes "60", and that same string goes into
     * the token and back to onPayResult.
     */
    private HashMap<String, String> makePayParams(String orderId, BigDecimal amount, String cusData) {
        String did = Device.getDeviceId(getMainActivity());
        String appId = String.valueOf(getAppId());
        String channel = getAppChannel();
        String am = String.valueOf(amount.intValue());

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("did", did);
        params.put("appid", appId);
        params.put("channel", channel);
        params.put("orderid", orderId);
        params.put("amount", am);
        params.put("payload", cusData);

        // Java string concatenation turns a null cusData into the text null here, while the map
        // itself stores null under payload.
        String toMD5 = appId + channel + did + orderId + am + cusData;
        params.put("token", dontTouchMePlease(toMD5));

        return params;
    }

    /**
     * 退出支付时调用，回传至 TvPayListener 的 <code>onExitPay</code>
     */
    public void onExitPay() {
        // Only relays the event to the listener; no SDK state changes.
        if (mPaylistener != null) {
            mPaylistener.onExitPay();
        }
    }

    /**
     * 作销毁使用
     *
     * @param context 调用存在者上下文
     */
    public synchronized void exit(Context context) {
        //应用销毁时调用
        PayManager payManager = ConfigHelper.getPayManager();
        // Depends on ConfigHelper having parsed a channel earlier, since the manager comes from
        // there.
        payManager.exitGame(context.getApplicationContext());
        // Clears state through the static instance rather than this. mAppId, mChannel, mUser and
        // mLoginListeners are left as they are on the dropped object.
        if (sSharedInstance != null) {
            sSharedInstance.mAppName = null;
            sSharedInstance.mInitActivity = null;
            sSharedInstance.mPayChannel = null;

            sSharedInstance.mLoginAccount = null;
            sSharedInstance.mMainLoginForInitListener = null;
            sSharedInstance.unregisterAccountReceiver();
            sSharedInstance.mInitialized = false;
            sSharedInstance.mPaylistener = null;

            // Once this is null, getSDKInitStatus returns false on any reference the caller still
            // holds, because it checks sSharedInstance as well.
            sSharedInstance = null;
        }
    }



    /**
     * 注册帐号登录回调监听。
     * @param loginListener 帐号登录回调监听
     */
    public void registerAcountLoginListener(LoginListener loginListener) {
        // Null is rejected here, so the set never holds null; the null checks in the fan-out loops
        // are extra guards.
        if (loginListener == null) {
            throw new RuntimeException("loginListener is null!");
        }

        if (mLoginListeners == null) {
            // Created lazily. A CopyOnWriteArraySet ignores duplicates and lets listeners
            // unregister while a fan-out loop is running over it.
            mLoginListeners = new CopyOnWriteArraySet<LoginListener>();
        }

        mLoginListeners.add(loginListener);
    }

    /**
     * 反注册帐号登录监听
     * @param loginListener 帐号登录回调监听
     */
    public void unregisterAcountLoginListener(LoginListener loginListener) {
        if (mLoginListeners != null) {
            // Safe to call before any registration; removing an unknown listener has no effect.
            mLoginListeners.remove(loginListener);
        }
    }

    /**
     * 调用sdk的登陆入口
     */
    public void login() {
        // Can only be used after init; the result comes back through mMainLoginForInitListener,
        // which forwards success to the registered listeners.
        if (getSDKInitStatus()) {
            Activity currentActivity = getMainActivity();

            Log.d("login", "currentActivity:" + currentActivity);
            if (currentActivity == null) {
                throw new RuntimeException("Current context is null, you must call 'init()' at first");
            }

            PayManager payerManager = ConfigHelper.getPayManager();

            if (payerManager instanceof AccountPayManager) {

                // Only logs. The login still goes ahead, but nothing is forwarded if no listener
                // has been registered.
                if (mLoginListeners == null) {
                    Log.e("IXNONEX_SDK", "loginListeners is null, you should call 'registerAcountLoginListener' at first");
                }

                ((AccountPayManager) payerManager).addLoginListener(mMainLoginForInitListener);
                ((AccountPayManager) payerManager).login(currentActivity);

            } else {
                Log.e("IXNONEX_SDK", "Login NOT supported!");
            }
        } else {
            if (mPaylistener != null) {
                mPaylistener.onSDKInitFailed();
            }
        }
    }

    /**
     * 帐号用户切换帐户
     */
    public void switchAccount() {
        // Hands the registered set itself to the manager rather than the internal listener that
        // login() adds, so this path does not go through the listener that updates mLoginAccount.
        // That set may be null.
        if (getSDKInitStatus()) {
            Activity currentActivity = getMainActivity();

            if (currentActivity == null) {
                throw new RuntimeException("Current context is null, you must call 'init()' at first");
            }

            PayManager payerManager = ConfigHelper.getPayManager();

            if (payerManager instanceof AccountPayManager) {

                if (mLoginListeners == null) {
                    Log.e("IXNONEX_SDK", "loginListeners is null, you should call 'registerAcountLoginListener' at first");
                }

                ((AccountPayManager) payerManager).addLoginListener(mLoginListeners);
                ((AccountPayManager) payerManager).switchAccount(currentActivity);

            } else {
                Log.e("IXNONEX_SDK", "switchAccount NOT supported!");
            }
        } else {
            if (mPaylistener != null) {
                mPaylistener.onSDKInitFailed();
            }
        }
    }

    /**
     * 登出帐号。
     *
     * @param activity 当前Activity
     * @param listener 帐号登出监听
     */
    public void logout(Activity activity, LogoutListener listener) {
        // A null listener is only logged and is still passed to the manager.
        if (getSDKInitStatus()) {
            PayManager payerManager = ConfigHelper.getPayManager();

            if (payerManager instanceof AccountPayManager) {

                if (listener == null) {
                    Log.e("IXNONEX_SDK", "listener is null.");
                }

                ((AccountPayManager) payerManager).logout(activity, listener);

            } else {
                Log.e("IXNONEX_SDK", "logout NOT supported!");
            }
        } else {
            if (mPaylistener != null) {
                mPaylistener.onSDKInitFailed();
            }
        }
    }

    /**
     * 获取SDK初始状态
     *
     * @return 初始化状态
     */
    public Boolean getSDKInitStatus() {
        // Both conditions are needed: mInitialized alone would stay true on an instance left over
        // after exit.
        return (sSharedInstance != null && mInitialized);
    }

    /**
     * 渠道验证
     *
     * @param accountBalance 账号余额
     */
    private void initThirdIfNessary(final BigDecimal accountBalance) {
        // On login-first channels, login already happened before the device report, so init
        // finishes at once. onBalanceUpdated comes first, then onSDKInitSuccess, then the deferred
        // login success goes to registered listeners with the stored account.
        if (mustLoginFirst()) {
            mInitialized = true;
            if (mPaylistener != null) {
                mPaylistener.onBalanceUpdated(accountBalance);
                mPaylistener.onSDKInitSuccess();
            }
            if (mLoginListeners != null && !mLoginListeners.isEmpty()) {
                for (LoginListener loginListener : mLoginListeners) {
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(mLoginAccount);
                    }
                }
            }
        } else {
            // Other channels finish init through their own manager, and mInitialized changes only
            // when that manager calls back.
            PayManager payManager = ConfigHelper.getPayManager();
            payManager.initOnMainActivity(mInitActivity, new InitListener() {
                @Override
                public void onInitSucceed() {
                    mInitialized = true;
                    if (mPaylistener != null) {
                        mPaylistener.onBalanceUpdated(accountBalance);
                        mPaylistener.onSDKInitSuccess();
                    }
                }

                @Override
                public void onInitFailed() {
                    mInitialized = false;
                    if (mPaylistener != null) {
                        mPaylistener.onSDKInitFailed();
                    }
                }
            });
        }
    }



    /**
     * On any failure, zero is reported and the stored balance stays as it was. For example, with a
     * cached balance of 30, a failed pull tells the listener 0 while getAccountBalance still
     * returns 30.
     */
    private void onPullBalanceCompleted(Boolean success, String responseString) {
        BigDecimal bg = BigDecimal.ZERO;

        boolean parsed = false;
        if (success) {
            try {
                JSONObject json = new JSONObject(responseString);
                int code = json.getInt("code");
                if (code == 0) {
                    JSONObject dataJSON = json.getJSONObject("data");
                    double balance = dataJSON.getDouble("balance");
                    bg = BigDecimal.valueOf(balance);
                    mUser.setBalance(bg);
                    parsed = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mPaylistener != null) {
            if (!parsed) {
                mPaylistener.onBalanceUpdated(bg);
            } else {
                // Reads the value back from mUser, which was set just above to the parsed balance.
                mPaylistener.onBalanceUpdated(mUser.getBalance());
            }
        }
    }

    /**
     * 同步帐号余额。该方法会更新当前用户帐号余额，并回传至生成的 TvPayListener 的
     * <code>onBalanceUpdated</code>方法
     */
    public void syncAccountBalance() {
        // Callers receive the result asynchronously through onBalanceUpdated, not through a return
        // value.
        if (getSDKInitStatus()) {
            pullBalance();
        } else {
            if (mPaylistener != null) {
                mPaylistener.onSDKInitFailed();
            }
        }
    }

    /**
     * 获取当前帐号信息
     *
     * @return 当前帐号信息
     */
    public AccountInfo getAccountInfo() {
        // Returns the live object that later pulls and payments update. It is null if init has
        // never run.
        return mUser;
    }

    /**
     * 获取当前用在帐号余额信息
     *
     * @return 当前帐号余额
     */
    public BigDecimal getAccountBalance() {
        // Requires init to have run, because mUser is only created there.
        return mUser.getBalance();
    }

    /**
     * 获取AppID
     *
     * @return appId
     */
    public int getAppId() {
        return mAppId;
    }

    /**
     * 获取当前应用名称
     * @return appname
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * 获取APP初始化环境
     * @return env
     */
    @Deprecated
    public int getAppEnv() {
        // Always returns -1, whatever env was passed to init.
        return -1;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public String getAppChannel() {
        return mChannel;
    }

    /**
     * 获得当前运行的Activity
     *
     * @return 返回最新运行的Activity
     */
    public Activity getMainActivity() {
        // Prefers the activity set with setMainActivity, but falls back to the init activity when
        // none is set or it is finishing. Before init this can be null.
        return (mMainActivity != null && mMainActivity.isFinishing() == false ? mMainActivity : mInitActivity);
    }

    public Activity getInitActivity() {
        return mInitActivity;
    }

    /**
     * Unlike reportDevice, there is no connection check first; a null result from Requester simply
     * becomes a failed pull.
     */
    private void pullBalance() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> postParams = makePullBalanceParams();
                String result = Requester.post(Config.getPullBalanceUrl(), postParams);

                return result;
            }

            private HashMap<String, String> makePullBalanceParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                String channel = getAppChannel();
                String did = Device.getDeviceId(getMainActivity());

                params.put("did", did);
                params.put("channel", channel);
                params.put("appid", String.valueOf(getAppId()));

                // The token here is computed over the device id alone.
                String token = dontTouchMePlease(did);
                params.put("token", token);

                return params;
            }

            @Override
            protected void onPostExecute(String result) {
                onPullBalanceCompleted(!TextUtils.isEmpty(result), result);
            }

        }.execute();
    }

    /**
     * 进入充值页面，以便用户进行充值
     */
    public void deposit() {
        if (getSDKInitStatus()) {
            long now = System.currentTimeMillis();
            // Throttles deposit to one every 1500 ms. For example, calls at 1000 and 2000 ms let
            // only the first through (the gap is 1000), while a call at 2600 passes. Ignored calls
            // get no callback.
            if (now - mlastDepositTime >= 1500) {
                mlastDepositTime = now;
                PayManager payerManager = ConfigHelper.getPayManager();
                payerManager.jumpToChargePage(getMainActivity());
            }
        } else {
            if (Constants.DEBUG)
                Log.d("IXNONEX_SDK", "SDK not initialized, listener is null? " + (mPaylistener == null));
            if (mPaylistener != null) {
                mPaylistener.onSDKInitFailed();
            }
        }

    }

    /**
     * Posts the consume request off the main thread and hands the response to onPayResult on the
     * main thread.
     */
    private void doPayRequest(final BigDecimal amount, final String orderId, final String cusData) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                HashMap<String, String> postParams = makePayParams(orderId, amount, cusData);
                if (postParams != null) {
                    result = Requester.post(Config.getConsumeBalanceUrl(), postParams);
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // The amount is reported as the same truncated integer string that was sent to the
                // server.
                onPayResult(!TextUtils.isEmpty(result), result, String.valueOf(amount.intValue()), orderId);
            }

        }.execute();
    }

    /**
     * 消费用户余额。
     * 该方法接受三个参数，<br>-- <code>amount</code>: 游戏币数量（注意，不是货币，例如用户充值6元，而实际得到是60游戏币，此处传入60） <br>
     * -- <code>orderId</code>: 订单Id <br>
     * -- <code>cusData</code>:
     * 自定义数据。 <br>这三个参数主要是方便游戏开发者的一些自定义需求。
     * <br><br><code>amount</code> 不能超过用户当前用在余额，否则消费会失败。
     */
    public void pay(final BigDecimal amount, final String orderId, final String cusData) {
        // Payment completes asynchronously through onPayResult. Without init, only onSDKInitFailed
        // fires.
        if (getSDKInitStatus()) {
            doPayRequest(amount, orderId, cusData);
        } else {
            if (mPaylistener != null) {
                mPaylistener.onSDKInitFailed();
            }
        }
    }

    private void onPayResult(Boolean success, String responseString, String amount, String orderId) {
        boolean result = false;
        // payErrorOther is kept when there is no response or the body cannot be parsed. A nonzero
        // server code is passed through unchanged with success false.
        int code = payErrorOther;
        String queryid = null;
        if (success) {
            try {
                JSONObject json = new JSONObject(responseString);
                code = json.getInt("code");
                // If code is 0 but data, balance or queryid is missing, the JSONException leaves
                // code at 0 with result false, so the listener receives success false together
                // with code payErrorOK.
                if (code == payErrorOK) {
                    JSONObject dataJSON = json.getJSONObject("data");

                    double balance = dataJSON.getDouble("balance");
                    queryid = dataJSON.getString("queryid");
                    BigDecimal bd = BigDecimal.valueOf(balance);
                    mUser.setBalance(bd);
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mPaylistener != null) {
            if (result) {
                // On success, the updated balance is reported before the pay result.
                mPaylistener.onBalanceUpdated(mUser.getBalance());
                mPaylistener.onPayResult(true, code, amount, orderId, queryid);
            } else {
                mPaylistener.onPayResult(false, code, amount, orderId, null);
            }
        }
    }
    /**
     * Native methods from the library loaded in the static block. dontTouchMePlease produces the
     * token field for the device-report, pay and balance requests.
     */
    public native String dontTouchMePlease(String input);
    public native String getToken();

    /**
     * Inner class, so it can clear the enclosing SDK's login account.
     */
    class AccountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A logout broadcast only drops the stored account; init status, balance and listeners
            // are left unchanged.
            if (ACTION_ACCOUNT_LOGOUT.equals(action)) {
                mLoginAccount = null;
                Log.d(TAG, "receive " + ACTION_ACCOUNT_LOGOUT);
            }
        }
    }

}
