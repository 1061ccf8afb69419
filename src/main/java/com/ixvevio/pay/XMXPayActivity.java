/*
 * Shows a payment web page in a full-screen WebView with a centred progress spinner, loading the
 * URL passed as the "notify_url" intent extra. Script on the page can call js2java.back(), which
 * is handed to the main thread through a Handler. Each finish tells XMXPayManager that the web
 * flow is over. Static accessors expose the private WebView and chrome client to other classes.
 */
package com.ixvevio.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class XMXPayActivity extends Activity {

	private final String TAG = "XMXPayActivity";
	private WebView webView;
	private String notifyUrl = null;
	public ProgressBar progressBar;
	private Handler handler;
	
	/**
	 * Field initializers, including chromeClient and viewClient further down, run when the
	 * activity is constructed, so all three exist before onCreate uses them.
	 */
	private Runnable backRunnable = new XMXPayBackRunnable(this);

	public static WebView getWebView(XMXPayActivity activity) {
		return activity.webView;
	}

	/**
	 * Replaces only the field; the WebView receives the client in onCreate, so a call made
	 * afterwards does not reach the WebView.
	 */
	public static void setChromeClient(XMXPayActivity activity, WebChromeClient chromeClient) {
		activity.chromeClient = chromeClient;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if( getIntent() != null ){
			notifyUrl = getIntent().getStringExtra("notify_url");
		}
		handler = new Handler();
		// Without a notify URL no layout is set and webView stays null, which the later null and
		// empty checks allow for.
		if ( notifyUrl != null ) {
			FrameLayout layout = new FrameLayout(this);
			webView = new WebView(this);
			progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleLarge);

			layout.addView(webView);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			layout.addView(progressBar, params);
			WebSettings settings = webView.getSettings();
			settings.setNeedInitialFocus(true);
			settings.setLightTouchEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
			settings.setJavaScriptEnabled(true);
			// Page script reaches the bridge as the global object "js2java".
			webView.addJavascriptInterface(new JsBridge(), "js2java");

			webView.requestFocusFromTouch();
			settings.setLoadsImagesAutomatically(true);
			settings.setLoadWithOverviewMode(true);

			// for cache
			settings.setDomStorageEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
					.getPath());
			// Overrides the LOAD_NO_CACHE set earlier, since the later call wins.
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 1024 * 1024 * 10 = 10,485,760 bytes, i.e. 10 MB.
			settings.setAppCacheMaxSize(1024 * 1024 * 10);

			settings.setAllowFileAccess(true);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);

			// for webSql support
			settings.setDatabaseEnabled(true);
			String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE)
					.getPath();
			settings.setDatabasePath(databasePath);

			settings.setGeolocationEnabled(true);
			// Geolocation data shares the WebSQL database directory.
			settings.setGeolocationDatabasePath(databasePath);
			settings.setPluginsEnabled(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);

			webView.setWebChromeClient(chromeClient);
			webView.setWebViewClient(viewClient);
			webView.requestFocusFromTouch();
			
			setContentView(layout);
		}
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate reloads the page from the start each time the
		// activity resumes.
		if( !TextUtils.isEmpty(notifyUrl) ){
			webView.loadUrl(notifyUrl);
		}
		super.onResume();
	}

	private WebChromeClient chromeClient = new XMXPayChromeClient(this);
	private WebViewClient viewClient = new XMXPayViewClient(this);
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Guards the case where no notify URL was given and webView was never created.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	
	public final class JsBridge {
		@JavascriptInterface
		public final void back() {
			// JavaScript interface methods run on a WebView background thread, so the work is
			// posted to the Handler created on the main thread in onCreate.
			handler.post(backRunnable);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, however it was triggered, and passes the application context
		// rather than this activity.
		XMXPayManager.getInstance(getApplicationContext()).notifyWebOver();
	}
}
