/*
 * A PayListener whose callbacks all do nothing, with two extra no-op hooks, so subclasses can
 * override only the ones they need.
 */
package com.ixnonex.tvpay;

import com.ixnonex.tvpay.Constants.PayStatusCode;
import com.ixnonex.tvpay.models.Order;

public class ConfirmPayListener implements PayListener {

	@Override
	public void onPaySuccess() {
		// do nothing
	}

	@Override
	public void onPayFailed(PayStatusCode status, String... info) {
		// do nothing
	}

	public void onWaitConfirm(Order order,String thirdOrderNumber) {
	}

	public void onWaitInit() {
	}

}
