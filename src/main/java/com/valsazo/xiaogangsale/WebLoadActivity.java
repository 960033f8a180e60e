/*
 * Shows a web page whose address comes from the intent's url extra, with a progress bar that
 * tracks loading.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 网页加载（物流信息）
 *
 */
public class WebLoadActivity extends BaseTopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_load);
		initTopBar("物流信息");
		WebView webView = (WebView) findViewById(R.id.webview);
		final ProgressBar pb = (ProgressBar) findViewById(R.id.webview_pb);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar hides once progress reaches 100 and reappears when a new load reports
				// less.
				pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
