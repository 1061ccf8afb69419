/*
 * Runs in-app purchases through the storekit payment queue and confirms each paid transaction with
 * a backend before telling the queue the payment is finished. Products are fetched once per
 * session, and pay() can only queue a payment after every configured product id has come back in
 * the product list. Transaction updates arrive on an observer that sends paid results to
 * deliverAndFinsihPayment. That method posts the result to the server on a background thread,
 * retrying with growing delays, and then calls FinishPayment. Third-party order ids whose delivery
 * failed are kept in SharedPreferences, mapped to the app's own order id, so a later transaction
 * can still be matched to its order.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ta.utdid2.android.utils.NetworkUtils;
import com.thtf.aios.sdk.storekit.TFPayTransactionResult;
import com.thtf.aios.sdk.storekit.TFPayment;
import com.thtf.aios.sdk.storekit.TFPaymentQueue;
import com.thtf.aios.sdk.storekit.TFPaymentTransaction;
import com.thtf.aios.sdk.storekit.TFPaymentTransactionObserverInterface;
import com.thtf.aios.sdk.storekit.TFProduct;
import com.thtf.aios.sdk.storekit.TFProductsRequest;
import com.thtf.aios.sdk.storekit.TFProductsRequestResultInterface;
import com.thtf.aios.sdk.storekit.TFProductsResponse;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.activity.TfLoginActivity;
import com.ixnonex.tvpay.helperclass.Requester;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.utils.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton manager: the product list, payment queue, current order and in-flight delivery ids all
 * live on the one instance until exitGame drops it.
 */
public class TFPayManager extends AccountPayManager {

    private static final String TAG = "TFPayManager";
    private static final boolean LOG_DEBUG = true;
    /**
     * Created lazily by init or notifyFinsihPayment. Set back to null by exitGame.
     */
    private TFPaymentQueue mTFPaymentQueue;
    private TFProductsRequest mTFProductsRequest;
    /**
     * Product ids that the last product response reported in nonproductids. They are only stored
     * and logged.
     */
    private List<String> mTfImcompletedProducts;
    /**
     * Null until the first product response arrives. checkProductsLoaded treats null as not
     * loaded.
     */
    private List<TFProduct> mTfProductList;

    /**
     * The order of the payment now in progress. finshPay hands it to delivery, and when it is null
     * delivery looks the order id up in saved preferences instead.
     */
    private Order mOrder;
    /**
     * Non-null only while an initPay waiter thread is blocked. DidReciveResponse opens it to wake
     * that thread early.
     */
    ConditionVariable mLock = null;
    /**
     * Guards init so the transaction observer is registered once per session. exitGame resets it.
     */
    private boolean mInitialized = false;
    private boolean mExited = false;
    private static TFPayManager sInstance = null;
    private PayListener mPayListener;

    private TFPayManager() {
    }

    /**
     * Builds the instance on first use. Because exitGame clears sInstance, the next call after
     * exiting creates a fresh manager with empty state.
     */
    public static TFPayManager getInstance() {
        if (sInstance == null) {
            sInstance = new TFPayManager();
        }
        return sInstance;
    }

    @Override
    protected Class<? extends Activity> getChargePage() {
        return BaseThirdPayer.class;
    }

    @Override
    public void pay(Activity context, Order order, PayListener payListener) {
        // If the products are missing, this call only starts a product request and returns without
        // queuing anything. The caller must call pay again once the response has arrived.
        boolean productsLoaded = checkProductsLoaded();
        if (!productsLoaded) {
            Log.e(TAG, "Product not loaded!!!" + mTfProductList);
            getProductList(context);
        } else {
            // The lookup needs mTfProductList to be non-null, which checkProductsLoaded has just
            // confirmed.
            TFPayment tfPayment = getTfPayment(order);
            if (tfPayment == null) {
                Log.e(TAG, "Can not find TFPayment!!! " + getProductListString(mTfProductList));
                Toast.makeText(context, "支付错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // The listener and order are stored before AddPayment, so the observer's finshPay can
            // read mOrder when the transaction result comes back.
            mPayListener = payListener;
            mOrder = order;
            mTFPaymentQueue.AddPayment(tfPayment);// 添加本次支付订单
        }
    }

    /**
     * Matches the order's product through its configured third id and wraps the first product with
     * that goods_id in a payment of quantity 1. It returns null when nothing matches.
     */
    private TFPayment getTfPayment(Order order) {
        // A third id that is not numeric makes Integer.parseInt throw NumberFormatException here.
        Integer prodId = getProductId(order.product);
        Log.d(TAG, "==========getTfPayment================");
        Log.d(TAG, getProductListString(mTfProductList));
        for (TFProduct product : mTfProductList) {
            if (product.goods_id == prodId) {
                TFPayment tfPayment = new TFPayment(1, product);
                Log.d(TAG, "getTfPayment " + prodId);
                return tfPayment;
            }
        }
        return null;
    }

    @Override
    public void initOnMainActivity(Activity context, InitListener listener) {
        super.initOnMainActivity(context, listener);

        // Registering the observer while the main activity initialises means pending transaction
        // updates can be handled before any pay call.
        init(context);
    }

    @Override
    public void initPay(Context context, final InitListener listener) {
        super.initPay(context, listener);

        // Products are requested only when they are missing. If the list is already complete,
        // initPay does nothing beyond the superclass call.
        boolean productsLoaded = checkProductsLoaded();
        if (!productsLoaded) {
            Log.d(TAG, "initPay, but need to equest product");
            // The variable starts closed. It is opened either by the product response or by the 20
            // s timeout below, whichever comes first.
            mLock = new ConditionVariable(false);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    Log.d(TAG, "block for product list...");
                    // Waits at most 20000 ms, so the thread ends even if no product response ever
                    // arrives.
                    mLock.block(20 * 1000);
                    Log.d(TAG, "recover for product list...");
                    if (listener != null && checkProductsLoaded()) {
                    }
                    // Clearing the lock means a product response that arrives later finds mLock
                    // null and opens nothing.
                    mLock = null;
                }
            });
            // The waiter starts before the request is sent, so even a very fast response finds
            // mLock set.
            t.start();
            getProductList(context);
        }

    }

    @Override
    public String bulidServerMessage(Context context, Order order) {
        // The server message is just the app's own order id.
        return order.orderId;
    }

    @Override
    public Order generateOrder(Context context, Constants.ProductItem productItem) {
        return super.generateOrder(context, productItem);
    }

    /**
     * Passes the login result on to every registered login listener. A successful login builds a
     * LoginAccount from the user's openId only, and a failure reports LOGIN_FAIL.
     */
    public void onLoginFinished(boolean success, TfLoginActivity.TfUser user) {
        // With no listeners registered, the result is dropped.
        if (mLoginListeners.size() > 0) {
            if (success) {
                LoginAccount account = new LoginAccount(user.openId, null, false);
                for (LoginListener listener : mLoginListeners) {
                    listener.onLoginSuccess(account);
                }
            } else {
                for (LoginListener listener : mLoginListeners) {
                    listener.onLoginFailed(Constants.LoginStatusCode.LOGIN_FAIL);
                }
            }
        }
    }

    @Override
    public void login(Activity activity) {
        // Without an internet connection only a toast is shown and the login page is not opened.
        boolean isNetWorkConnect = NetworkUtils.isConnectInternet(activity.getApplicationContext());
        if (!isNetWorkConnect) {
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, TfLoginActivity.class);
            // The action string tells TfLoginActivity to run a login. switchAccount opens the same
            // page with a settings action instead.
            intent.setAction("com.ixnonex.TfLoginActivity.ACTION_LOGIN");
            activity.startActivity(intent);
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        boolean isNetWorkConnect = NetworkUtils.isConnectInternet(activity.getApplicationContext());
        if (!isNetWorkConnect) {
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, TfLoginActivity.class);
            intent.setAction("com.ixnonex.TfLoginActivity.ACTION_SETTINGS");
            activity.startActivity(intent);
        }
    }

    @Override
    public void exitPay(Context context) {
        // Clearing the order here means that a transaction finishing later is delivered with a
        // null order, so deliverAndFinsihPayment falls back to the order id saved in preferences.
        mPayListener = null;
        mOrder = null;
        super.exitPay(context);
    }

    @Override
    public void exitGame(Context context) {
        // Resets everything so that the next session registers its observer again and fetches
        // products again.
        mInitialized = false;
        mExited = true;
        mTfImcompletedProducts = null;
        mTfProductList = null;
        mTFPaymentQueue = null;
        mTFProductsRequest = null;
        // Forgets the third-party order ids whose delivery threads may still be running.
        mNotifyQueue.clear();

        sInstance = null;

        super.exitGame(context);
    }

    /**
     * Builds a log line: the count, then id:name:price for each product. For example, two products
     * give "2[101:name:price; 102:name:price; ]".
     */
    String getProductListString(List<TFProduct> productList) {
        StringBuffer sb = new StringBuffer();
        sb.append(productList.size()).append("[");
        for (TFProduct tfProduct : productList) {
            sb.append(tfProduct.goods_id).append(":").append(tfProduct.goods_name).append(":")
                    .append(tfProduct.price).append("; ");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * All products ids.
     */
    private int[] getProductIds() {
        // Reads the configured product list and parses each product's third id as an int, keeping
        // the configuration order.
        final ConfigurationChecker confChecker = ConfigHelper.getConfigurationChecker();
        final Constants.ProductItem[] products = ConfigHelper.getProductList();
        final int[] result = new int[products.length];
        int i = 0;
        for (Constants.ProductItem item : products) {
            int productId = Integer.parseInt(confChecker.getThirdId(item));
            result[i++] = productId;
        }
        Log.d(TAG, "getProductIds " + Arrays.toString(result));
        return result;
    }

    /**
     * Same parsing as getProductIds, but keyed by product item instead of placed in an array.
     */
    private Map<Constants.ProductItem, Integer> getProductIdMap() {
        final Map<Constants.ProductItem, Integer> result = new HashMap<Constants.ProductItem, Integer>();
        final ConfigurationChecker confChecker = ConfigHelper.getConfigurationChecker();
        final Constants.ProductItem[] products = ConfigHelper.getProductList();
        for (Constants.ProductItem item : products) {
            int productId = Integer.parseInt(confChecker.getThirdId(item));
            result.put(item, productId);
        }
        return result;
    }

    /**
     * Returns the configured third id for one product as an Integer. A non-numeric id throws
     * NumberFormatException.
     */
    private Integer getProductId(Constants.ProductItem item) {
        final ConfigurationChecker confChecker = ConfigHelper.getConfigurationChecker();
        final String productId = confChecker.getThirdId(item);
        return Integer.parseInt(productId);
    }

    /**
     * 添加支付事务监听
     */
    private void init(Context context) {
        Log.d(TAG, String.format("Init(%s): add observer ...", mInitialized));

        // The queue is created once and the observer added once. A second call does nothing until
        // exitGame clears mInitialized.
        if (!mInitialized) {
            if (mTFPaymentQueue == null) {
                mTFPaymentQueue = TFPaymentQueue.GetPaymenQueue(context);
            }
            mTFPaymentQueue.AddTransactionObserver(new TFPaymentTransactionObserver());// 订阅本次支付通知
            mInitialized = true;
        }

    }

    /**
     * Makes sure the observer is registered before asking for products. The result arrives
     * asynchronously in TFProductsRequestResultCallback.
     */
    private void getProductList(Context context) {
        init(context);

        // 查询商品信息，得到商品列表
        Log.d(TAG, "Req product list..." + Arrays.toString(getProductIds()));
        // The request object is reused across calls, and a new callback is passed on each request.
        if (mTFProductsRequest == null) {
            mTFProductsRequest = TFProductsRequest.GetTFProductsRequest(context);
        }
        mTFProductsRequest.startRquest(new TFProductsRequestResultCallback(), getProductIds());// 执行请求
    }

    /**
     * 判断商品是否都已获取
     */
    private boolean checkProductsLoaded() {
        if (mTfProductList == null) {
            Log.e(TAG, "mTfProductList is null");
            return false;
        }

        int[] ids = getProductIds();
        // The size check is only a quick filter. Each id must still be found by containsProductId.
        if (mTfProductList.size() >= ids.length) {
            for (int id : ids) {
                if (!containsProductId(id)) {
                    Log.e(TAG, "mTfProductList not contains " + id);
                    return false;
                }
            }
            return true;
        }

        Log.e(TAG, "mTfProductList size error ");

        return false;
    }

    /**
     * A linear scan over mTfProductList by goods_id. The caller must make sure the list is
     * non-null.
     */
    private boolean containsProductId(int productId) {
        for (TFProduct product : mTfProductList) {
            if (product.goods_id == productId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the asynchronous product response from the request started in getProductList.
     */
    class TFProductsRequestResultCallback implements TFProductsRequestResultInterface {
        @Override
        public void DidReciveResponse(TFProductsRequest request, TFProductsResponse response) {
            Log.d(TAG, "==========DidReciveResponse========== mExited? " + mExited);
            mTfImcompletedProducts = response.nonproductids;// 不完整范的商品ID列表
            // Each response replaces the whole product list. Nothing is merged with an earlier
            // response.
            mTfProductList = response.tfProductList;// 商品信息列表
            Log.d(TAG, "mTfImcompletedProducts " + mTfImcompletedProducts);
            Log.d(TAG, "mTfProductList " + mTfProductList);
            Log.d(TAG, "tfProductList " + getProductListString(mTfProductList));
            Log.d(TAG, "==========DidReciveResponse==========");

            // Wakes an initPay waiter if one is still blocked. After the waiter times out, mLock
            // is null and this step is skipped.
            if (mLock != null) {
                mLock.open();
            }
        }
    }

    /**
     * Observer registered in init. It receives transaction updates from the payment queue and
     * routes each one by its state.
     */
    class TFPaymentTransactionObserver implements
            TFPaymentTransactionObserverInterface {

        /**
         * A single shared runnable, so the removeCallbacks call below can cancel a success toast
         * that is still waiting before it posts a new one.
         */
        Runnable msgRunnable = new Runnable() {
            public void run() {
                Toast.makeText(IxnoNexCommon.getInstance().getMainActivity().getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            }
        };

        @Override
        public void ReciveRentResponse(long arg0, long arg1, long arg2) {
            Log.d(TAG, "==========ReciveRentResponse==========");
        }

        /**
         * 恢复购买请求已完成。
         */
        @Override
        public void PaymentQueueRestoreCompletedTransactionsFinished(
                Queue<TFPaymentTransaction> queue,
                ArrayList<TFPaymentTransaction> transactions) {
            Log.d(TAG, "==========PaymentQueueRestoreCompletedTransactionsFinished==========");
        }

        @Override
        public void RemovedTransactions(Queue<TFPaymentTransaction> queue,
                                        ArrayList<TFPaymentTransaction> transactions) {
            Log.e(TAG, "==========RemovedTransactions==========");
        }

        @Override
        public void RestoreCompletedTransactionsFailedWithError(
                Queue<TFPaymentTransaction> queue, Error error) {
            Log.e(TAG, "==========RestoreCompletedTransactionsFailedWithError==========");
        }

        @Override
        public void UpdateTransactions(Queue<TFPaymentTransaction> queue,
                                       ArrayList<TFPaymentTransaction> transactions) {
            Log.d(TAG, "==========UpdateTransactions==========");

            // A null or empty batch is logged and ignored.
            if (transactions == null || transactions.size() == 0) {
                Log.d(TAG, "No transaction");
                return;
            }

            Log.d(TAG, "Transaction size " + transactions.size());
            // Transactions are handled in list order, and null entries are skipped.
            for (int i = 0; i < transactions.size(); i++) {
                Log.i(TAG, "handleTransaction<" + i + ">");
                TFPaymentTransaction transaction = transactions.get(i);
                if (transaction != null) {
                    handleTransaction(transaction);
                }
            }

            Log.d(TAG, "==========UpdateTransactions==========");
        }

        /**
         * The three state checks are independent. A failed or null state with a result attached,
         * and a purchased state, all go through finshPay. Other states are only logged.
         */
        private void handleTransaction(TFPaymentTransaction transaction) {
            TFPaymentTransaction.TransactionState state = transaction.getState();// 获取本次事务的状态
            TFPayment tfPayment = transaction.getM_payment();
            Log.d(TAG, "transaction State:" + state);
            Log.d(TAG, "transaction payment:" + tfPayment);
            Log.d(TAG, "transaction result:" + transaction.getM_tfPayTransactionResult());

            // A failed transaction with a result still goes through finshPay, which finishes it
            // with the queue unless its status is "pay".
            if (state == TFPaymentTransaction.TransactionState.PaymentTransactionStateFailed) {
                TFPayTransactionResult tfPayTransactionResult = transaction.getM_tfPayTransactionResult();
                if (tfPayTransactionResult != null) {
                    Log.e(TAG, "交易失败(可能没有支付)");
                    Log.d(TAG, "transaction toJson:" + tfPayTransactionResult.toJson());
                    finshPay(tfPayTransactionResult);
                }
            }

            // A missing state with a result attached is treated as a payment that may not have
            // been delivered yet, so delivery is tried again.
            if (state == null) {
                TFPayTransactionResult tfPayTransactionResult = transaction.getM_tfPayTransactionResult();
                if (tfPayTransactionResult != null) {
                    Log.e(TAG, "交易失败(可能未发货)，继续发货");
                    Log.e(TAG, "" + tfPayTransactionResult.toJson());
                    finshPay(tfPayTransactionResult);
                }
            }

            if (state == TFPaymentTransaction.TransactionState.PaymentTransactionStatePurchased) {// 支付成功
                // Unlike the other two branches, this one reads the result's fields without a null
                // check.
                TFPayTransactionResult tfPayTransactionResult = transaction.getM_tfPayTransactionResult();
                Log.d(TAG, "transaction status:" + tfPayTransactionResult.status);
                Log.d(TAG, "transaction customer name:" + tfPayTransactionResult.customer_name);
                Log.d(TAG, "transaction customer:" + tfPayTransactionResult.customer);
                Log.d(TAG, "transaction goodsId:" + tfPayTransactionResult.goods_id);
                Log.d(TAG, "transaction id:" + tfPayTransactionResult.id);
                Log.d(TAG, "transaction receipt:" + tfPayTransactionResult.receipt);
                Log.d(TAG, "transaction orderid:" + tfPayTransactionResult.orderid);
                Log.d(TAG, "transaction toJson:" + tfPayTransactionResult.toJson());

                finshPay(tfPayTransactionResult);

                // Posting to the main looper shows the toast on the UI thread after 1000 ms. If
                // two purchases arrive within that second, only one toast is shown, because
                // removeCallbacks cancels the earlier post.
                Handler msgHandler = new Handler(Looper.getMainLooper());
                msgHandler.removeCallbacks(msgRunnable);
                msgHandler.postDelayed(msgRunnable, 1000);
            }
        }

        /**
         * Only the status "pay" triggers delivery to the backend, and FinishPayment is called
         * there after the server confirms. Any other status is finished with the queue straight
         * away.
         */
        private void finshPay(TFPayTransactionResult tfPayTransactionResult) {
            if (TFPayStatus.PAY.equals(tfPayTransactionResult.status)) { // 如果支付成功 则发货
                deliverAndFinsihPayment(tfPayTransactionResult, mOrder, tfPayTransactionResult.orderid,
                        tfPayTransactionResult.receipt, String.valueOf(tfPayTransactionResult.id),
                        String.valueOf(tfPayTransactionResult.goods_id),
                        String.valueOf(tfPayTransactionResult.customer),
                        TFPayStatus.PAY

                );
            } else {
                //通知支付结果
                notifyFinsihPayment(tfPayTransactionResult);
            }
        }

    }


    /**
     * The third-party order ids whose delivery thread is running, used to drop duplicate updates.
     * It is a copy-on-write list because delivery threads remove entries while callbacks add them.
     */
    private List<String> mNotifyQueue = new CopyOnWriteArrayList<String>();

    /**
     * The SharedPreferences file that maps third-party order ids to the app's own order ids for
     * deliveries that failed.
     */
    private static final String TF_DATA = "TF_data";

    /**
     * 发货
     */
    public void deliverAndFinsihPayment(final TFPayTransactionResult tfPayTransactionResult,
                                        final Order order, final String orderId,
                                        final String receipt, final String id, final String goodsId,
                                        final String customer, final String status) {
        // If a delivery for the same third-party order id is already in progress, this update is
        // ignored.
        boolean contains = mNotifyQueue.contains(orderId);
        if (contains) {
            Log.i(TAG, "deliverAndFinsihPayment but in progress<" + orderId + ">");
            return;
        }
        Log.i(TAG, "deliverAndFinsihPayment <" + orderId + ">");
        mNotifyQueue.add(orderId);

        new Thread() {
            public void run() {
                // Uses the main activity's application context, which the preference reads and
                // writes below need.
                Context context = IxnoNexCommon.getInstance().getMainActivity().getApplicationContext();
                if (context == null) {
                    return;
                }

                String myOrderId;
                if (order == null) {
                    // With no current order, the own order id comes from the mapping saved by an
                    // earlier failed delivery. If no mapping exists, the result is null.
                    myOrderId = getMap(context, TF_DATA, orderId);
                    Log.d(TAG, String.format("get order from local<%s, %s>", orderId, myOrderId));
                } else {
                    myOrderId = order.orderId;
                    Log.d(TAG, String.format("get order<%s, %s>", orderId, myOrderId));
                }

                // A null own order id is only logged, and the server is still notified with it.
                if (myOrderId == null) {
                    Log.e(TAG, "deliverAndFinsihPayment error, my order id is null<" + orderId + ">");
                }

                //重试10次发货
                boolean success = false;
                int count = 0;
                // Up to 10 attempts. After attempt n it sleeps 200·2^n ms (200, 400, 800 …
                // 102400), including after a successful attempt, so all ten failures take about
                // 204600 ms of sleeping in total.
                while (count < 10) { // 最多重试次
                    success = notifyServer(myOrderId, orderId, receipt, id, goodsId, customer, status);
                    Log.d(TAG, "notifyServer count " + count + " success " + success);
                    try {
                        Thread.sleep((long) (200 * Math.pow(2, count)));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (success) {
                        break;
                    }
                    count++;
                }
                // After all attempts fail, the third-party id is saved with its own order id so a
                // later transaction can still find the order. The payment is not finished with the
                // queue in this case.
                if (!success) {
                    Log.d(TAG, "notifyServer failed: " + count + "  ");

                    Log.e(TAG, String.format("发货失败，保存订单，Save order<%s, %s>", orderId, myOrderId));
                    saveMap(context, TF_DATA, orderId, myOrderId);
                } else {
                    // After the server confirms, the queue is told the payment is finished, and
                    // the saved mapping is deleted.
                    mNotifyQueue.remove(orderId);
                    notifyFinsihPayment(tfPayTransactionResult);

                    //发货成功，删除掉本次的订单
                    removeMap(context, TF_DATA, orderId);

                }

                // Removing the id in both cases lets a later update for the same order start a new
                // delivery.
                mNotifyQueue.remove(orderId);
            }

            ;
        }.start();
    }

    /**
     * 通知同方已经发货，结束本次支付
     */
    public void notifyFinsihPayment(final TFPayTransactionResult tfPayTransactionResult) {
        Log.i(TAG, "notifyFinsihPayment <" + tfPayTransactionResult.orderid + ">");

        Log.i(TAG, "通知同方已经发货");

        // Creates the queue from the main activity when exitGame or an early call left it null.
        if (mTFPaymentQueue == null) {
            mTFPaymentQueue = TFPaymentQueue.GetPaymenQueue(IxnoNexCommon.getInstance().getMainActivity());
        }
        // "支付完成"
        mTFPaymentQueue.FinishPayment(IxnoNexCommon.getInstance().getMainActivity()
                .getApplicationContext(), tfPayTransactionResult);
    }


    /**
     * Builds the form fields for the server post. The token comes from dontTouchMePlease applied
     * to the device id, own order id and third-party order id joined in that order.
     */
    private HashMap<String, String> makePayResultParams(
            String myOrderId, String thirdOrder,
            String receipt, String id, String goodsId, String customer, String status) {
        HashMap<String, String> params = new HashMap<String, String>();

        IxnoNexCommon sdk = IxnoNexCommon.getInstance();
        Activity ctx = sdk.getMainActivity();

        String did = Device.getDeviceId(ctx);
        params.put("did", did);

        params.put("appid", String.valueOf(sdk.getAppId()));

        params.put("token", makeToken(did, myOrderId, thirdOrder));

        params.put("order_id", myOrderId);
        params.put("third_order", thirdOrder);

        params.put("receipt", receipt);
        params.put("id", id);
        params.put("goods_id", goodsId);
        params.put("customer", customer);
        params.put("status", status);

        Log.d(TAG, "makePayResultParams\n " + params.keySet());
        return params;
    }

    private String makeToken(String did, String orderId, String thirdOrder) {
        // The concatenation order must match the one the server uses to build the token.
        return IxnoNexCommon.getInstance().dontTouchMePlease(did + orderId + thirdOrder);
    }

    /**
     * 通知服务器
     */
    private boolean notifyServer(String myOrderId, String thirdOrder,
                                 String receipt, String id, String goodsId, String customer, String status) {
        Log.d(TAG, "notifyServer " + thirdOrder);
        final HashMap<String, String> params = makePayResultParams(myOrderId, thirdOrder,
                receipt, id, goodsId, customer, status);

        final String url; // 请求的服务器地址
        url = "https://pay.example/static/new_sdk/tongfang.php";

        String response = Requester.post(url, params);
        if (response != null) {
            ServerResult result = parseServerResult(response);
            if (result != null && result.flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * 服务器返回的结果对象
     */
    class ServerResult {
        boolean flag;
        String orderId;
        String thirdOrder;
    }

    /**
     * Always returns an object, even on a JSON error. Because flag is read last, a reply that is
     * missing order_id, third_order or flag, or is not valid JSON, leaves flag false.
     */
    private ServerResult parseServerResult(String response) {
        Log.d(TAG, "parseServerResult " + response);
        ServerResult result = null;
        try {
            result = new ServerResult();
            JSONObject obj = new JSONObject(response);
            result.orderId = obj.getString("order_id");
            result.thirdOrder = obj.getString("third_order");

            result.flag = obj.getBoolean("flag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 以下为各种存储的接口实现 **/

    /**
     * 使用SharedPreference保存对象
     */
    private void saveMap(Context context, String data, Map<String, Object> map) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(data, Context.MODE_PRIVATE); // 私有数据
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        for (String str : map.keySet()) {
            // A null value in the map would throw here, because toString() is called on it.
            editor.putString(str, map.get(str).toString());
        }
        editor.commit();
    }

    /**
     * Single-entry write. Delivery threads call it to keep a failed order's id mapping.
     */
    private void saveMap(Context context, String data, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(data, Context.MODE_PRIVATE); // 私有数据
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 使用SharedPreference读取对象
     */
    private Map<String, String> getMap(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        Map<String, ?> o = sharedPreferences.getAll();
        if (o != null) {
            Set<String> key = o.keySet();
            for (String str : key) {
                if (o.get(str) != null) {
                    map.put(str, o.get(str).toString());
                }
            }
        }
        return map;
    }

    private String getMap(Context context, String data, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        // Returns null when the key was never saved, which is how delivery detects that no mapping
        // exists.
        return sharedPreferences.getString(key, null);
    }

    /**
     * 删除内容
     */
    private void removeMap(Context context, String data, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(key).commit();
    }

    /**
     * Turns each map into a JSON object and stores the whole list as one JSON array string under
     * dataName in the "finals" preference file. An entry that JSONObject.put rejects is skipped
     * silently.
     */
    private void saveInfo(Context context, String dataName, List<Map<String, ?>> dataList) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, ?> itemMap = dataList.get(i);
            Iterator<?> iterator = itemMap.entrySet().iterator();
            JSONObject object = new JSONObject();

            while (iterator.hasNext()) {
                Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iterator
                        .next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            mJsonArray.put(object);
        }
        SharedPreferences sp = context.getSharedPreferences("finals",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(dataName, mJsonArray.toString());
        editor.commit();
    }

    /**
     * Reads back what saveInfo stored, with every value as a string. If the stored text is absent
     * or not a JSON array, the exception is swallowed and the list collected so far is returned.
     */
    private List<Map> getInfo(Context context, String dataName) {
        List<Map> dataList = new ArrayList<Map>();
        String result = context.getSharedPreferences("finals",
                Context.MODE_PRIVATE).getString(dataName, "");
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Map itemMap = new HashMap();
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = itemObject.getString(name);

                        itemMap.put(name, value);
                    }
                }
                dataList.add(itemMap);
            }
        } catch (JSONException e) {
        }
        return dataList;
    }

    /**
     * The status strings compared with TFPayTransactionResult.status. Only PAY sends a payment to
     * the server for delivery.
     */
    class TFPayStatus {
        private static final String PAY = "pay";
        private static final String FAIL = "fail";
        private static final String PENDING = "pending";
        private static final String FINISH = "finish";
    }

}
