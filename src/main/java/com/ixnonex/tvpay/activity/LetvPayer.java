/*
 * Payer screen that sends each order to the shared pay manager with a nested listener called
 * PayListener. That listener only logs success, or the failure status, in debug builds and shows
 * nothing to the user.
 */
package com.ixnonex.tvpay.activity;

import android.util.Log;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

public class LetvPayer extends BaseThirdPayer {

	@Override
	protected void pay(Order order) {
		PayManager payerManager = ConfigHelper.getPayManager();
		// Inside this class, PayListener refers to the nested class below, not to the interface.
		payerManager.pay(this, order, new PayListener());
	}
	
	/**
	 * This name hides com.ixnonex.tvpay.PayListener, so the interface must be written out in full.
	 */
	class PayListener implements com.ixnonex.tvpay.PayListener {
		@Override
		public void onPaySuccess() {
			if(DEBUG) Log.d("ThirdPayer", "BaseLetvOnPayListener onPaySuccess");
		}
		@Override
		public void onPayFailed(Constants.PayStatusCode status, String... message) {
			if(DEBUG) Log.d("ThirdPayer", "BaseLetvOnPayListener onPayFailed stateCode: " + status);
		}
	}
	
}
