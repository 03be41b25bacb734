/*
 * Copies its own extras into the URL and NAME extras that WebViewActivity reads, then lets that
 * screen load the page.
 */
package com.qq.travel.client.hipster;

import android.os.Bundle;

import com.normenex.R;
import com.qq.travel.client.WebViewActivity;

/**
 * The designer's page on a web site (Sina Weibo, Sina blog, Tencent Weibo), from HipsterHome's find-me rows.
 * Extra: "hipster_web_url", the page; shown as WebViewActivity shows its "URL".
 */
public class HipsterWebView extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are rewritten before super.onCreate because the parent reads them there.
		getIntent().putExtra("URL", getIntent().getStringExtra("hipster_web_url"));
		getIntent().putExtra("NAME", getString(R.string.hipster_home));
		super.onCreate(savedInstanceState);
	}
}
