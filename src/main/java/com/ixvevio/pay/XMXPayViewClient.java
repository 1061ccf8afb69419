package com.ixvevio.pay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads followed links in the payment page's own web view.
 */
public class XMXPayViewClient extends WebViewClient {
	private final XMXPayActivity activity;

	public XMXPayViewClient(XMXPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		XMXPayActivity.getWebView(activity).loadUrl(url);
		return true;
	}
}
