/*
 * Singleton AccountPayManager for carrier billing. initOnMainActivity must run first: it registers
 * a SubObserver with BillingManager. pay then stores the order and listener and asks
 * BillingManager to purchase the product's pay point. The result comes back asynchronously through
 * onPurchaseProductResponse, which reads the stored order and listener to notify the server and
 * report success or failure.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.liantong.billing.BillingManager;
import com.liantong.billing.BillingObserver;
import com.liantong.billing.BillingResponse;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.models.Order;

public class UnicomPayManager extends AccountPayManager {

    private static UnicomPayManager sInstance;

    /**
     * The observer is created and registered only in initOnMainActivity, and stays null until
     * then.
     */
    private SubObserver mObserver;
    /**
     * Only one purchase is tracked at a time, so a second pay call before the first result arrives
     * overwrites both of these.
     */
    private Order mOrder;
    private PayListener mPayListener;

    private UnicomPayManager() {
    }

    public static synchronized UnicomPayManager getInstance() {
        if (sInstance == null) {
            sInstance = new UnicomPayManager();
        }
        return sInstance;
    }

    @Override
    public void initOnMainActivity(Activity activity, InitListener initListener) {
        super.initOnMainActivity(activity, initListener);
        // The observer is bound to the activity passed in at init.
        mObserver = new SubObserver(activity);
        BillingManager.registerObserver(mObserver);

        // The return values of these three queries are discarded.
        BillingManager.getApiVersion();
        BillingManager.getProductDetailRequestMaxNum();
        BillingManager.getPurchaseRequestMaxPageSize();
    }

    @Override
    protected Class<? extends Activity> getChargePage() {
        // This channel uses the generic BaseThirdPayer as its charge page.
        return BaseThirdPayer.class;
    }

    @Override
    public void pay(Activity activity, Order order, PayListener listener) {
        mOrder = order;
        mPayListener = listener;
        String payPoint = ConfigHelper.getConfigurationChecker().getThirdId(order.product);
        // The order id, built by bulidServerMessage, is passed with the pay point.
        BillingManager.purchaseProduct(payPoint, bulidServerMessage(activity, order));
    }

    @Override
    public String bulidServerMessage(Context context, Order order) {
        return order.orderId;
    }

    /**
     * The class is non-static so that its callbacks can read mOrder and mPayListener from the
     * enclosing singleton.
     */
    class SubObserver extends BillingObserver {

        public SubObserver(Context addtoactivity) {
            super(addtoactivity);
        }

        /**
         * This callback only logs; preparation success is not passed on to any InitListener.
         */
        public void onBillingPrepared(Boolean bSuccess) {
            Log.d("onBillingPrepared", "" + bSuccess);
            // sdk初始化完成后的回调，如果需要在程序开始时就获取商品或购买信息，可在此处调用相应的api
        }

        public void onIsBillingSupportedResponse(BillingResponse.IsBillingSupportedResponse isbillingsupported) {
            Log.d("onIsBillingSupportedResponse", "" + isbillingsupported);
            // 在调用IsBillingSupported这个api后，在此处返回接口调用结果
        }

        public void onGetPurchasesResponse(BillingResponse.GetPurchasesResponse getpurchasesresponse) {
            Log.d("onGetPurchasesResponse", "" + getpurchasesresponse);
            // A response code of 0 means success here, and the receipts fetched are not used.
            int errcode = getpurchasesresponse.getResponseCode();
            if (errcode == 0) {
                getpurchasesresponse.getReceipts();
                // 还有更多记录时继续请求下一页
                if (getpurchasesresponse.isMore()) {
                    // The next page number is one past the current index, with the same page size;
                    // index 2 with size 20 requests page 3 of 20. This continues until isMore is
                    // false.
                    int page = getpurchasesresponse.getPageIndex() + 1;
                    int Size = getpurchasesresponse.getPageSize();

                    BillingManager.getPurchases(-1, page, Size);
                }
            } else {
                Log.e("", "onGetPurchasesResponse  errcode");
            }
        }

        public void onGetProductsDetailsResponse(BillingResponse.GetProductsDetailsResponse getproductsdetails) {
            Log.d("onGetProductsDetailsResponse", "" + getproductsdetails);
            // The request id and, on success, the product list are fetched but discarded; this
            // callback only logs.
            getproductsdetails.getRequestId();

            int errcode = getproductsdetails.getResponseCode();
            if (errcode == 0) {
                getproductsdetails.getProducts();

            }
            // 在调用GetProductDetails这个api后，在此处返回接口调用结果
        }

        public void onPurchaseProductResponse(BillingResponse.PurchaseProductResponse purchaseproduct) {
            // 在调用PurchaseProduct这个api后，在此处返回接口调用结果
            Log.d("onPurchaseProductResponse", "" + purchaseproduct);
            int errcode = purchaseproduct.getResponseCode();
            // Code 0 is the only success. The server is notified with the receipt before the
            // listener hears of it, and each step is skipped if its stored field is null.
            if (errcode == 0) {
                // 待验证正确性的完整回单
                String receipt = purchaseproduct.getReceipt();
                if (mOrder != null) {
                    notifyServer(mOrder.orderId, receipt);
                }
                if (mPayListener != null) {
                    mPayListener.onPaySuccess();
                }
            } else if (mPayListener != null) {
                mPayListener.onPayFailed(Constants.PayStatusCode.PAY_FAIL);
            }
        }

        public void onConsumePurchaseResponse(BillingResponse.ConsumePurchaseResponse consumepurchase) {
            // Apart from logging, this callback reads the request id on success and discards it.
            Log.d("onConsumePurchaseResponse", "" + consumepurchase);
            int errcode = consumepurchase.getResponseCode();
            if (errcode == 0) {
                consumepurchase.getRequestId();
            }
            // 在调用ConsumePurchase这个api后，在此处返回接口调用结果

        }

    }

}
