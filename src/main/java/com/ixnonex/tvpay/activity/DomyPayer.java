/*
 * Payment screen that hands each order to the shared pay manager and takes the outcome from an
 * activity result. A result with request code 111 whose payCashResult extra parses as JSON with
 * code N000000 shows a success toast. Every other path, including other request codes and
 * exceptions, ends in a failure toast. The pay listener only logs, and it toasts on failure in
 * debug builds.
 */
package com.ixnonex.tvpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class DomyPayer extends BaseThirdPayer {
	/**
	 * onActivityResult only parses results with this request code; results with other codes still
	 * reach the failure toast.
	 */
	public final static int REQUEST_PAY_CASH_CODE = 111;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void pay(Order order) {
		PayManager payManager = ConfigHelper.getPayManager();
		payManager.pay(this, order, new MyPayListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_PAY_CASH_CODE) {
			try {
				/* code==N000000表示支付成功 */
				String result = data.getStringExtra("payCashResult");
				Log.d("ThirdPayer", "Domy pay result " + result);
				
				// Any exception here, such as null data, is swallowed, and control falls through
				// to the failure toast.
				boolean flag = parseResult(result);
				if(flag){
					Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception ex) {
			}
		}
		Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true only when ret is a JSON object whose code string equals N000000. A missing code
	 * key or malformed JSON throws JSONException, which is caught, so the result is false.
	 */
	private boolean parseResult(String ret) {
		try {
			JSONObject json = new JSONObject(ret);
			String code = json.getString("code");
			if ("N000000".equals(code)) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	class MyPayListener implements PayListener {
		@Override
		public void onPaySuccess() {
			if (Constants.DEBUG) {
				Log.d("IXNONEX_SDK", "DomyPayer onPaySuccess ");
			}
		}

		@Override
		public void onPayFailed(Constants.PayStatusCode status, String... message) {
			if (Constants.DEBUG) {
				Log.d("IXNONEX_SDK", "DomyPayer onPayFailed " + status);
				// This failure toast is shown only when DEBUG is set.
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();

			}
		}
	}
}
