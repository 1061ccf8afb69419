/*
 * Opens a JavaScript-enabled WebView on the URL that the launching intent carries in its
 * "alipay_url" extra.
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonex.tvpay.R;

/**
 * Shows the Alipay page whose URL comes in the "alipay_url" extra.
 */
public class AlipayWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipaywebview);
        WebView webView = findViewById(R.id.youjoytvpay_alipay_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation, such as redirects during payment, inside
        // this WebView instead of handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("alipay_url"));
    }
}
