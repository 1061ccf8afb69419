/*
 * Hands an order to the configured PayManager, which builds an Intent that is launched for a
 * result under REQ_ID; onActivityResult checks that request code and reads the outcome from the
 * reply's int extra "value".
 */
package com.ixnonex.tvpay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

public class OttPayer extends BaseThirdPayer {

	private static final int REQ_ID = 888;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void pay(Order order) {
		PayManager payManager = ConfigHelper.getPayManager();
		Intent intent = payManager.doPay(this, order);
		startActivityForResult(intent, REQ_ID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQ_ID == requestCode) {
			// A null reply or a missing extra (default -1) counts as failure; only a value of
			// exactly 0 counts as success.
			boolean successful = data != null && data.getIntExtra("value", -1) == 0;
		}
	}

}
