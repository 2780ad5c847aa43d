/*
 * Opens the "addr" URL in a JavaScript-enabled WebView under the caller's "title", and can show a
 * loading indicator that the first finished page hides. backClicked tries three steps in order:
 * hide the loading indicator if it shows, else go back in the page history, else set
 * isBackAllowed.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：extras "title"标题、"addr"地址、"isloading"为1时显示加载框直到页面加载完成
 */
public class Html5_Activity extends BaseActivity implements View.OnClickListener {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html5_activity);
		findViewById(R.id.lin_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
			}
		});
		// A missing extra defaults to 0, so no loading indicator is shown.
		if (getIntent().getIntExtra("isloading", 0) == 1) {
			showLoading(getString(R.string.loading_data));
		}
		webview.loadUrl(getIntent().getStringExtra("addr"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	void backClicked() {
		if (isShowingLoading()) {
			hideLoading();
		} else if (webview.canGoBack()) {
			webview.goBack();
		} else {
			isBackAllowed = true;
		}
	}
}
