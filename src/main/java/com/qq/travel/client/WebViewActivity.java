/*
 * Loads one page in a WebView with JavaScript on, keeps link navigation inside the view, and lets
 * back walk the page history before the screen closes.
 */
package com.qq.travel.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.travel.client.base.QQBaseActivity;

/**
 * Shows a web page (a banner's activity, the red packet page) under its title. Extras: "NAME" the
 * title, "URL" the page, "transer_member_id" the signed-in member, handed to the page as memberId.
 */
public class WebViewActivity extends QQBaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setActionBarTitle(getIntent().getStringExtra("NAME"));
		mWebView = (WebView) findViewById(R.id.webview_wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes tapped links load in this view instead of being handed to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("URL");
		String memberId = getIntent().getStringExtra("transer_member_id");
		// Without a URL nothing is loaded and the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			if (!TextUtils.isEmpty(memberId)) {
				// The member id becomes one more query parameter: "a?x=1" becomes
				// "a?x=1&memberId=7", and "a" becomes "a?memberId=7".
				url = url + (url.contains("?") ? "&" : "?") + "memberId=" + memberId;
			}
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
