/*
 * Hosts an Alipay payment page in a WebView with back, forward, refresh and stop buttons, and
 * decides where the user may go after leaving it. After each page finishes loading, the
 * WebViewClient injects JavaScript that passes the page's HTML to JavaScriptInterface, registered
 * under the name Methods, and that interface sets payOver when it recognises a payment. The back
 * key and the jumpToOther hook both read payOver: when it is true they navigate on, otherwise they
 * show a dialog. The URL, order id and class id come from the launching Intent, and initFromBundle
 * must run before initUI loads the URL.
 */
package com.qq.travel.client.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.order.MyOrderDetail;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;

public class AlipayPaymentActivity extends QQBaseActivity implements View.OnClickListener {
    /**
     * Written only by JavaScriptInterface from page JavaScript; once true it is never reset, so
     * later pages cannot undo a detected payment.
     */
    public boolean payOver = false;
    private String url;
    private WebView webView;
    private JavaScriptInterface jsInterface;
    private ProgressBar progressBar;
    private ImageButton btn_left, btn_right, btn_refresh, btn_stop;
    private String orderid; // 支付完成后根据订单跳转用
    private String classify_id; // 支付完成后根据订单跳转用

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_web_layout);
        initFromBundle();
        initUI();
    }
	
	/**
	 * A missing extra leaves its field null; jumpToOther replaces a null or empty classify_id with
	 * "1".
	 */
	private void initFromBundle() {
	    Intent intent = getIntent();
	    url = intent.getStringExtra("url");
	    orderid = intent.getStringExtra("orderId");
	    classify_id = intent.getStringExtra("classid");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
	    setActionBarRightTitle("支付宝支付", "完成");
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
        btn_stop = (ImageButton) findViewById(R.id.btn_stop);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
        
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Routes tel: links to openDialActivity and loads every other URL inside this WebView; if
        // dialing throws, the tel: URL falls through to loadUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.toLowerCase().startsWith("tel:")) {
                    try {
                        openDialActivity(url);
                        return true;
                    } catch (Exception e) {
                    }
                }
                view.loadUrl(url);
                return true;
            }
        });
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                //当加载到100%的时候 隐藏进度条和停止按钮，显示刷新按钮
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    btn_stop.setVisibility(View.GONE);
                    btn_refresh.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    btn_stop.setVisibility(View.VISIBLE);
                    btn_refresh.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(url);
        
        jsInterface = new JavaScriptInterface(this);
        jsInterface.getHTML("");
        jsInterface.getHTML2("");
        webView.addJavascriptInterface(jsInterface, "Methods");
        
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 把页面内容交给 JavaScriptInterface 检查支付结果
                try {
                	// Hands the innerHTML of the root html element to Methods.getHTML2; exceptions
                	// are swallowed so super.onPageFinished still runs.
                	view.loadUrl("javascript:window.Methods.getHTML2(document.getElementsByTagName('html')[0].innerHTML);");
                } catch (Exception e) {
                }
                super.onPageFinished(view, url);
            }
        };
        // This replaces the client set above, so from here on every finished page triggers the
        // payment check.
        webView.setWebViewClient(client);
        invalidateOptionsMenu();
    }
	
	@Override
	public void onBackPressed() {
		// Once paid, returns to QQtravelMainActivity; FLAG_ACTIVITY_CLEAR_TOP closes activities
		// above an existing instance, and finish() removes this one too.
		if(payOver) {
			Intent intent = new Intent();
			intent.setClass(mContext, QQtravelMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除顶部
			startActivity(intent);
			finish();
		} else {
			showBackPayDialog();
		}
	}
	
	/**
	 * After payment opens MyOrderDetail for orderid; e.g. classify_id null or "" sends "1", while
	 * "3" sends "3".
	 */
	@Override
	public void jumpToOther() {
		if(payOver) {
			Intent intent = new Intent();
			intent.setClass(mContext, MyOrderDetail.class);
			intent.putExtra("pay_webView_to_order_detail_orderId", orderid);
			intent.putExtra("classid", classify_id != null && !classify_id.equals("") ? classify_id : "1");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除顶部
			startActivity(intent);
			finish();
		} else {
			showFinishPayDialog();
		}
	}
	
	/**
	 * Warns that the order is unpaid; only the right button acts, finishing this activity without
	 * opening another screen.
	 */
	private void showBackPayDialog() {
		MyShowInfoDialog	dialog	=	new	MyShowInfoDialog(this,	
				new	ShowInfoDialogListener() {	
					@Override	
					public	void	refreshUI(String	sType)	{	
						if	(sType.equals("BTN_LEFT"))	{	
							
						} else if(sType.equals("BTN_RIGHT")) {	
							finish();
						}
					}	
				},	
				0, //	0类型对话框：只显示左右按钮	
				"订单要支付完成了哦，您确定返回吗？", //信息内容
				"继续支付",		//	左侧按钮
				"确定",		//	右侧按钮
				"0" //在Activity中用来区分是那个对话框的
				);	
		dialog.showdialog();
	}
	
	/**
	 * Says no payment result has been seen yet; the listener ignores both buttons, so the user
	 * stays on the payment page.
	 */
	private void showFinishPayDialog() {
		MyShowInfoDialog	dialog	=	new	MyShowInfoDialog(this,	
				new	ShowInfoDialogListener() {	
					@Override	
					public	void	refreshUI(String	sType)	{	
						if	(sType.equals("BTN_LEFT"))	{	
							
						} else if(sType.equals("BTN_RIGHT")) {	
							
						}
					}	
				},	
				0, //	0类型对话框：只显示左右按钮	
				"您还没有完成支付或支付宝没有及时更新支付状态，请稍后再试",
				"取消", 		//	左侧按钮
				"确定", 		//	右侧按钮
				"2" //在Activity中用来区分是那个对话框的
				);	
		dialog.showdialog();
	}

	@Override
	public void onClick(final View v) {
		// Left and right step through WebView history; refresh reloads the current URL, so the
		// HTML check runs again when it finishes.
		if(v == btn_left) {
			webView.goBack();
		} else if(v == btn_right) {
			webView.goForward();
		} else if(v == btn_refresh) {
			webView.loadUrl(webView.getUrl());
		} else if(v == btn_stop) {
			webView.stopLoading(); 
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics library records while this page is
		// visible.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
