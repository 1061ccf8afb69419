package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixvevio.pay.XMXPayActivity;

/**
 * Keeps the payment page's progress bar in step with the page load, hiding it when done.
 */
public class k extends WebChromeClient {
	private final XMXPayActivity activity;

	public k(XMXPayActivity activity) {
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
