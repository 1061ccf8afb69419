/*
 * Base screen of price buttons that turns a click into a product item and passes it to the
 * onPayButtonClick hook, which subclasses override. onCreate inflates the layout given by
 * getContentResource, wires each button it finds and focuses the first one. Clicks are forwarded
 * only while the window holds focus, as tracked by onWindowFocusChanged.
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.R;

public class AmountChooserActivity extends Activity implements
		View.OnClickListener {
    /**
     * The order matters: the first id found in the layout receives initial focus, so with all
     * buttons present the amt5 button is focused.
     */
    int[] viewArr = new int[]{R.id.youjoytvpay_btn_alipay_amt5, R.id.youjoytvpay_btn_alipay_amt10, R.id.youjoytvpay_btn_alipay_amt30, R.id.youjoytvpay_btn_alipay_amt50, R.id.youjoytvpay_btn_alipay_amt100, R.id.youjoytvpay_btn_alipay_amt500, R.id.youjoytvpay_btn_alipay_amt1000};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResource());
        View firstView = null;
        for (int i = 0; i < viewArr.length; i++) {
            View v = findViewById(viewArr[i]);
            // Ids absent from the current layout are skipped, so subclass layouts can show only
            // some of the amounts.
            if (v != null) {
                if (firstView == null) {
                    firstView = v;
                }
                v.setOnClickListener(this);
            }
        }
        if (firstView != null) {
            firstView.requestFocus();
        }
    }

    /**
     * Called from onCreate before any button lookup, so an override decides which layout the
     * buttons are searched in.
     */
    protected int getContentResource() {
        return R.layout.activity_alipayselamount;
    }

    protected void onPayButtonClick(Constants.ProductItem productItem) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            processed = true;
        }
        return processed;
    }

    @Override
    public void onClick(View view) {
        Constants.ProductItem item = null;
        if (view.getId() == R.id.youjoytvpay_btn_alipay_amt10) {
            item = Constants.ProductItem.PRODUCT_PRICE_10;
        } else if (view.getId() == R.id.youjoytvpay_btn_alipay_amt30) {
            item = Constants.ProductItem.PRODUCT_PRICE_30;
        } else if (view.getId() == R.id.youjoytvpay_btn_alipay_amt50) {
            item = Constants.ProductItem.PRODUCT_PRICE_50;
        } else if (view.getId() == R.id.youjoytvpay_btn_alipay_amt100) {
            item = Constants.ProductItem.PRODUCT_PRICE_100;
        } else if (view.getId() == R.id.youjoytvpay_btn_alipay_amt500) {
            item = Constants.ProductItem.PRODUCT_PRICE_500;
        } else if (view.getId() == R.id.youjoytvpay_btn_alipay_amt1000) {
            item = Constants.ProductItem.PRODUCT_PRICE_1000;
        } else if (view.getId() == R.id.youjoytvpay_btn_alipay_amt5) {
            item = Constants.ProductItem.PRODUCT_PRICE_5;
        }
        // Clicks that arrive while another window, such as a dialog, holds focus are dropped; an
        // unmatched id still reaches here with item null.
        if (mWindowHasFocus) {
            onPayButtonClick(item);
        }
    }

    private boolean mWindowHasFocus = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mWindowHasFocus = hasFocus;
    }
}
