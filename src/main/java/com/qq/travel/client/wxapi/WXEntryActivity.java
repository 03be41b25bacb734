/*
 * Empty subclass that relies entirely on inherited WXCallbackActivity behaviour.
 */
package com.qq.travel.client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
