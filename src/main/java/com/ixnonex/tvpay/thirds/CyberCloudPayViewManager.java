/*
 * Wires the charge view's amount buttons to the amounts in mAmountArray, then disables, unfocuses
 * and dims to alpha 0.6 every button whose amount is above 50, leaving only the 5 to 50 buttons
 * usable.
 */
package com.ixnonex.tvpay.thirds;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;

import com.ixnonex.tvpay.R;

public class CyberCloudPayViewManager extends PayViewManager {
	/**
	 * Each index must match the button chosen by the same switch case, so changing this array also
	 * means changing the switch.
	 */
	private int[] mAmountArray = new int[] { 5, 10, 30, 50, 100, 500, 1000 };

	@SuppressLint("NewApi")
	@Override
	public void onConfigView(View view) {
		// Keyed by amount value; findViewById can return null for a layout without that button,
		// which the null check below skips.
		SparseArray<View> viewMap = new SparseArray<View>();
		for (int i = 0; i < mAmountArray.length; i++) {
			switch (i) {
			case 0:
				viewMap.put(mAmountArray[i],
						view.findViewById(R.id.youjoytvpay_btn_alipay_amt5));
				break;
			case 1:
				viewMap.put(mAmountArray[i],
						view.findViewById(R.id.youjoytvpay_btn_alipay_amt10));
				break;
			case 2:
				viewMap.put(mAmountArray[i],
						view.findViewById(R.id.youjoytvpay_btn_alipay_amt30));
				break;
			case 3:
				viewMap.put(mAmountArray[i],
						view.findViewById(R.id.youjoytvpay_btn_alipay_amt50));
				break;
			case 4:
				viewMap.put(mAmountArray[i],
						view.findViewById(R.id.youjoytvpay_btn_alipay_amt100));
				break;
			case 5:
				viewMap.put(mAmountArray[i],
						view.findViewById(R.id.youjoytvpay_btn_alipay_amt500));
				break;
			case 6:
				viewMap.put(mAmountArray[i],
						view.findViewById(R.id.youjoytvpay_btn_alipay_amt1000));
				break;
			default:
				break;
			}
		}

		for (int i = 0; i < mAmountArray.length; i++) {
			// The strict comparison leaves 50 enabled and disables 100, 500 and 1000.
			if (mAmountArray[i] > 50) {
				View amountView = viewMap.get(mAmountArray[i]);
				if (amountView != null) {
					amountView.setEnabled(false);
					amountView.setFocusable(false);
					amountView.setAlpha(0.6f);
				}

			}

		}

	}

}
