/*
 * Loads the URL from the "url" extra in a JavaScript-enabled WebView and puts each finished page's
 * title in the header. The title-bar back button closes the screen at once, while backClicked
 * first walks back through the WebView history.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 浏览器：打开 extra "url" 的网页
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);
		findViewById(R.id.lin_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				tv_title.setText(view.getTitle());
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	void backClicked() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// isBackAllowed is set only when no page history is left.
			isBackAllowed = true;
		}
	}
}
