// Stand-in for the Umeng share SDK: settings returned by UMSocialService.getConfig(). The
// stand-in shows no toasts, so the switches do nothing. The real SDK is not available.
package com.umeng.socialize.bean;

public class SocializeConfig {
    public void openToast() {
    }

    public void closeToast() {
    }
}
