package com.ixvevio.pay;

/**
 * Posted when the page calls js2java.back(): closes the payment page.
 */
public class XMXPayBackRunnable implements Runnable {
	private final XMXPayActivity activity;

	public XMXPayBackRunnable(XMXPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
