/*
 * Payment screen that skips the base class's click throttle, pre-pay check and server order
 * request. It builds an Order locally from the chosen product and passes it straight to the pay
 * manager. The last order is kept in a field so that the no-argument pay() can submit it again
 * until onDestroy clears it.
 */
package com.ixnonex.tvpay.activity;

import android.os.Bundle;
import android.util.Log;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

public class AliyunPayer extends BaseThirdPayer {
    private Order order;
    private boolean inBackground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 支付按钮点击事件
     */
    @Override
    protected void onPayButtonClick(Constants.ProductItem productItem) {
        Order order = new Order();
        order.product = productItem;
        // The price's double value as text, so a price of 10 becomes "10.0".
        order.amount = String.valueOf(productItem.price.doubleValue());
        order.productQuantity = Constants.DEFAULT_PRODUCT_COUNT;
        pay(order);
    }

    @Override
    protected void pay(Order order) {
        this.order = order;
        PayManager payerManager = ConfigHelper.getPayManager();
        payerManager.pay(this, order, new AliyunPayListener());
    }

    /**
     * Reuses the order stored by pay(Order); after onDestroy that field is null.
     */
    protected void pay() {
        PayManager payerManager = ConfigHelper.getPayManager();
        payerManager.pay(this, order, new AliyunPayListener());
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume from background:" + inBackground);
        // The flag is only cleared here and logged; nothing else reads it.
        if (inBackground) {
            inBackground = false;
        }
        super.onResume();
    }

    @Override
    public void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint");
        inBackground = true;
    }

    @Override
    protected void onDestroy() {
        order = null;
        super.onDestroy();
    }

    class AliyunPayListener implements PayListener {
        /**
         * Results are only logged, and only when DEBUG is set; no message reaches the user.
         */
        @Override
        public void onPaySuccess() {
            if (DEBUG) {
                Log.d("IXNONEX_SDK", "AliyunPayListener onPaySuccess ");
            }
        }

        @Override
        public void onPayFailed(final Constants.PayStatusCode status, final String... info) {
            if (DEBUG) {
                Log.d("IXNONEX_SDK", "AliyunPayListener onPayFailed " + status);
            }
        }
    }
}
