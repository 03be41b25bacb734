/*
 * Shows a payment page in a WebView after checking that the user is logged in. The URL comes
 * either straight from the order_pay_url extra or, when launched from an order detail, from an
 * asynchronous QQTravelProxy request built from the order extras; either way "&hidemenu=1" is
 * appended before loading. The WebViewClient intercepts every navigation: login pages lead to
 * MyOrderDetail, a TRADE_SUCCESS result opens the main activity, weixin: links leave the app, and
 * everything else loads in place. customerSerialId, orderId, isCanPay and lineId are kept in
 * fields so toDetailView can pass them on.
 */
package com.qq.travel.client.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.order.MyOrderDetail;
import com.qq.travel.client.order.OrderDetailEntity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;

public class PayWebViewActivity extends QQBaseActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private UserPrefs mUserPrefs;
	private String payURL;
	private int orderId;	//订单号
	private int lineId; //产品线
	private String customerSerialId;
	private int isCanPay;
	private String payUrlOriginal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_weview);
		// checkLogin does not stop onCreate; initView must run before initalData, which configures
		// mWebView.
		checkLogin();
		initView();
		initalData();
		// On the other path these order fields keep their defaults, so toDetailView would send
		// orderId "0" and lineId 0.
		boolean isFromOrderDetail = getIntent().getBooleanExtra("order_detial_url", false);
		if(isFromOrderDetail) {
			String memberId = getIntent().getStringExtra("order_detail_mid");
			int payAmount = getIntent().getIntExtra("pay_amount", 0);
			lineId = getIntent().getIntExtra("order_detail_lineId", 0);
			customerSerialId = getIntent().getStringExtra("order_detail_customerSerialId");
			String outSerilid = getIntent().getStringExtra("order_detail_out_serilid");
			orderId = getIntent().getIntExtra("order_detail_orderId", 0);
			isCanPay = getIntent().getIntExtra("order_detial_is_can_pay", 0);
			getPayUrl(memberId,lineId,customerSerialId,outSerilid,orderId,payAmount);
		}else {
			payURL = getIntent().getStringExtra("order_pay_url");
			payUrlOriginal = payURL;
			// The suffix starts with "&", so the URL is expected to already carry a query string;
			// payUrlOriginal keeps the bare URL for shouldOverrideUrlLoading to compare against.
			if(!TextUtils.isEmpty(payURL))
				mWebView.loadUrl(payURL+"&hidemenu=1");
		}
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException when memberId is null or not numeric, before
	 * any request is sent. Failure and error replies both end in showNotEnoughPosition; a reply
	 * with an empty orderPayUrl ends in showError.
	 */
	private void getPayUrl(String memberId, int lineId, String customerSerialId, String outSerilid, int orderId, int payAmount) {
		OrderDetailEntity.PayUrlRequestBody body = new OrderDetailEntity.PayUrlRequestBody();
	    body.customerSerialId = customerSerialId;
	    body.lineId = lineId;
	    body.memberId = Integer.parseInt(memberId);
	    body.orderId = orderId;
	    body.outSerilid = outSerilid;
	    body.payAmount = payAmount;
	    QQTravelProxy.getInstance().getPayURL(body, new RequestCallback() {

			@Override
			public void onSuccess(Object obj) {
	    		OrderDetailEntity.PayUrlResponseBody body = (OrderDetailEntity.PayUrlResponseBody) obj;
				payURL = body.orderPayUrl;
				payUrlOriginal = payURL;
				if(TextUtils.isEmpty(payURL)) {
					showError();
				}else {
					mWebView.loadUrl(payURL+"&hidemenu=1");
				}
			}

			@Override
			public void onFailure(String error) {
				showNotEnoughPosition();
			}

			@Override
			public void onError(Object obj) {
				showNotEnoughPosition();
			}
	    	
	    });
    }
	/**
	 * show() comes before setContentView because AlertDialog installs its own layout when first
	 * shown, which would replace a view set earlier.
	 */
	private void showError(){
		// 弹窗显示 错误消息
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_for_order_failure);
		
		TextView cancel_title_tv = (TextView) window.findViewById(R.id.cancel_title_tv);
		cancel_title_tv.setText(mContext.getResources().getString(R.string.order_failure_message));
		TextView ok = (TextView) window.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toDetailView();
				}
			});
	}
	/**
	 * This activity stays on the back stack; orderId is sent as text, e.g. 1234 becomes "1234",
	 * while isCanPay and lineId stay ints.
	 */
	private void toDetailView(){
		Intent orderDetailIntent = new Intent(mContext,  MyOrderDetail.class);
		orderDetailIntent.putExtra("pay_webView_to_order_detail_cusomerSeriaiId", customerSerialId);
		orderDetailIntent.putExtra("pay_webView_to_order_detail_orderId", orderId+"");
		orderDetailIntent.putExtra("pay_webView_to_order_detail_isCanpay", isCanPay);
		orderDetailIntent.putExtra("pay_webView_to_order_detail_lineId", lineId);
	
		mContext.startActivity(orderDetailIntent);	  
		
	}

	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		mWebView = (WebView) findViewById(R.id.qqan_web_view);
	}
	
	/**
	 * When the login flag is false it only calls Utilities.switchToLogin, and onCreate carries on
	 * loading the page.
	 */
	private void checkLogin() {
		mUserPrefs = UserPrefs.getPrefs(mContext);
		if (!mUserPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
			Utilities.switchToLogin(mContext);
		}
	}
	
	private void initalData() {	
		WebSettings settings = mWebView.getSettings();
		
		settings.setSupportZoom(true);          //支持缩放
		settings.setBuiltInZoomControls(true);  //启用内置缩放装置
        settings.setUseWideViewPort(true);      //将图片调整的适合WebView的大小
        
        settings.setJavaScriptEnabled(true);
		// String.replace changes every occurrence of "Safari"; a user agent without it is set back
		// unchanged.
		String ua = settings.getUserAgentString();
		ua = ua.replace("Safari", "Safari qqapptravel/4.3.0");
		settings.setUserAgentString(ua);
		
		// 开启 DOM storage API 功能
		settings.setDomStorageEnabled(true);
		// The app cache lives in the application's cache directory, so the system may clear it
		// with other cached files.
		String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(cacheDirPath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
			
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {	
				
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});
		
		
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(url.startsWith("http://m.travel.example/dujia/orderinfo_")) {
					jumpToPayFailed();
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Checks run in order and the first match wins, e.g. a URL containing both
				// login.html and trade_status=TRADE_SUCCESS goes to the order detail. The method
				// always returns true, so every in-page load goes through view.loadUrl below.
				if(url.contains("login.html")){
					toDetailView();
				}else if (url.contains("trade_status=TRADE_SUCCESS")) {
					Intent orderListIntent = new Intent(mContext,QQtravelMainActivity.class);
					mContext.startActivity(orderListIntent);
				}else{
					// When the page navigates to exactly payUrlOriginal, it is loaded as
					// payUrlOriginal plus "&hidemenu=1".
					if(url.equals(payUrlOriginal) && !url.contains("&hidemenu=1")) {
						url = url+"&hidemenu=1";
					}
					// Any URL containing weixin: goes to the system with ACTION_VIEW for another
					// app to open, and this WebView does not load it.
					if(url.contains("weixin:")) {
						Uri uri = Uri.parse(url);
		                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		                activity.startActivity(intent);
					}else {
						Log.e("url", url);
						view.loadUrl(url);
					}
				}
				
				return true;	
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
		
	}
	//跳转支付失败页，尚未实现
	private void jumpToPayFailed(){
	}
	
	/**
	 * Shown when the pay-URL request fails or errors; ok dismisses the dialog and opens the order
	 * detail with the fields gathered in onCreate.
	 */
	private void showNotEnoughPosition(){
		// 弹窗显示 错误消息
		final	AlertDialog dlg = new	AlertDialog.Builder(mContext).create();	
		dlg.show();	
		Window	window	=dlg.getWindow();
		window.setContentView(R.layout.dialog_for_delete_order);
		TextView	ok	=	(TextView)	window.findViewById(R.id.ok);	
		ok.setOnClickListener(new	View.OnClickListener()	{
		@Override	
			public	void	onClick(View	v)	{
		dlg.cancel();	
		toDetailView();
				}	
	 });
	}
	
}
