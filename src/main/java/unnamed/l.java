package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvevio.pay.XMXPayActivity;

/**
 * Loads followed links in the payment page's own web view.
 */
public class l extends WebViewClient {
	private final XMXPayActivity activity;

	public l(XMXPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		XMXPayActivity.getWebView(activity).loadUrl(url);
		return true;
	}
}
