package com.ixvevio.pay;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Keeps the payment page's progress bar in step with the page load, hiding it when done.
 */
public class XMXPayChromeClient extends WebChromeClient {
	private final XMXPayActivity activity;

	public XMXPayChromeClient(XMXPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(newProgress);
			activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}
	}
}
