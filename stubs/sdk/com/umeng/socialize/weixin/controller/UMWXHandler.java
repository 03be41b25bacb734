// Stand-in for the Umeng share SDK: the WeChat platform registration. There is no WeChat here,
// so its methods do nothing. The real SDK is not available.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
