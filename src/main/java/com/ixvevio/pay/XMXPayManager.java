package com.ixvevio.pay;

import android.content.Context;

import com.ixnonex.tvpay.IxnoNexCommon;

/**
 * Told by XMXPayActivity when its payment page closes. Like the charge pages' exit, it tells the
 * game that paying is over and syncs the balance.
 */
public class XMXPayManager {
	private static XMXPayManager sInstance;

	private XMXPayManager(Context context) {
	}

	public static synchronized XMXPayManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new XMXPayManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public void notifyWebOver() {
		IxnoNexCommon sdk = IxnoNexCommon.getInstance();
		sdk.onExitPay();
		sdk.syncAccountBalance();
	}
}
