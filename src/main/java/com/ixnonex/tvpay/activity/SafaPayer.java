/*
 * Pays an order through the configured PayManager and passes a listener that reports the outcome.
 * When Constants.DEBUG is on, each callback logs the thread it arrived on. Each callback then
 * shows its toast through runOnUiThread, so the callback itself may come from any thread.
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

public class SafaPayer extends BaseThirdPayer {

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
	 * This is a non-static inner class, so it can reach the enclosing activity through
	 * SafaPayer.this for runOnUiThread and the application context.
	 */
	class MyPayListener implements PayListener {

		@Override
		public void onPaySuccess() {
			if (Constants.DEBUG) {
				String threadName = Thread.currentThread().getName();
				Log.d("IXNONEX_SDK", "DomyPayer onPaySuccess threadName " + threadName);
			}

			// Toasts need a looper thread, and the payment SDK's callback thread is not known
			// here, so the toast is posted to the activity's main thread.
			SafaPayer.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(SafaPayer.this.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onPayFailed(Constants.PayStatusCode status, String... info) {
			if (Constants.DEBUG) {
				String threadName = Thread.currentThread().getName();
				Log.d("IXNONEX_SDK", "DomyPayer onPayFailed " + status + " threadName " + threadName);
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
			}

			SafaPayer.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

}
