/*
 * Payer screen that passes each order to the shared pay manager with a listener that reports only
 * in debug builds. There it logs success with the thread name, and it logs failure with the status
 * and shows a failure toast. Outside debug builds neither callback shows anything to the user.
 */
package com.ixnonex.tvpay.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

public class KukaiPayer extends BaseThirdPayer {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void pay(Order order) {
		PayManager payManager = ConfigHelper.getPayManager();
		payManager.pay(this, order, new MyPayListener());
	}

	/**
	 * Both callbacks log only when Constants.DEBUG is set.
	 */
	class MyPayListener implements PayListener {
		@Override
		public void onPaySuccess() {
			if (Constants.DEBUG) {
				String threadName = Thread.currentThread().getName();
				Log.d("IXNONEX_SDK", "DomyPayer onPaySuccess threadName " + threadName);
			}
		}

		@Override
		public void onPayFailed(Constants.PayStatusCode status, String... message) {
			if (Constants.DEBUG) {
				String threadName = Thread.currentThread().getName();
				Log.d("IXNONEX_SDK", "onPayFailed " + status + " threadName " + threadName);
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
