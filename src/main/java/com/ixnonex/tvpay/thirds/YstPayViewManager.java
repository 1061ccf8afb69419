/*
 * Sets up the amount buttons on a payment screen. onConfigView finds each button in the given root
 * view and keys it by its amount in a SparseArray. It then disables, unfocuses and dims every
 * button whose amount is above 30, so only the 10 and 30 buttons stay usable.
 */
package com.ixnonex.tvpay.thirds;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;

import com.ixnonex.tvpay.R;

public class YstPayViewManager extends PayViewManager {

    /**
     * Each index must line up with the same-numbered switch case below, because the index picks
     * the button id. Reordering this array would attach amounts to the wrong buttons.
     */
    private int[] mAmountArray = new int[]{10, 30, 50, 100, 500, 1000};

    @Override
    @SuppressLint("NewApi")
    public void onConfigView(View rootView) {
        // The map is keyed by amount value, not index, so the second loop can fetch a button
        // straight from its amount.
        SparseArray<View> viewMap = new SparseArray<>();
        for (int i =0; i< mAmountArray.length; i++) {
            switch (i) {
                case 0:
                    viewMap.put(mAmountArray[i], rootView.findViewById(R.id.youjoytvpay_btn_alipay_amt10));
                    break;
                case 1:
                    viewMap.put(mAmountArray[i], rootView.findViewById(R.id.youjoytvpay_btn_alipay_amt30));
                    break;
                case 2:
                    viewMap.put(mAmountArray[i], rootView.findViewById(R.id.youjoytvpay_btn_alipay_amt50));
                    break;
                case 3:
                    viewMap.put(mAmountArray[i], rootView.findViewById(R.id.youjoytvpay_btn_alipay_amt100));
                    break;
                case 4:
                    viewMap.put(mAmountArray[i], rootView.findViewById(R.id.youjoytvpay_btn_alipay_amt500));
                    break;
                case 5:
                    viewMap.put(mAmountArray[i], rootView.findViewById(R.id.youjoytvpay_btn_alipay_amt1000));
                    break;
                default:
                    break;
            }
        }

        /* Disable and dim the buttons for amounts above 30. */
        for (int i = 0; i < mAmountArray.length; i++) {
            // With the current array, the 50, 100, 500 and 1000 buttons match and are turned off;
            // 10 and 30 are left as they are.
            if (mAmountArray[i] > 30) {
                View v = viewMap.get(mAmountArray[i]);
                v.setEnabled(false);
                v.setFocusable(false);
                v.setAlpha(0.6f);
            }
        }
    }
}
