/*
 * Receives page content from the payment WebView's JavaScript and sets the activity's payOver
 * flag; getHTML needs the exact marker string, while getHTML2 needs the page to contain both the
 * marker and "支付成功".
 */
package com.qq.travel.client.payment;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	
	private AlipayPaymentActivity activity;
	
	public JavaScriptInterface(AlipayPaymentActivity activity) {  
        this.activity = activity;  
    }

	@JavascriptInterface
	public void getHTML(String html) {
		
		if(!activity.payOver) {
			if("QQAN20140731".equals(html)) {
				activity.payOver = true;
			}
		}
	}
	
	@JavascriptInterface
	public void getHTML2(String html) {
		
		try {
			if(!activity.payOver) {
				boolean success = html.contains("支付成功");
				boolean hasMarker = html.contains("QQAN20140731");
				if(hasMarker&&success) {
					activity.payOver = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
