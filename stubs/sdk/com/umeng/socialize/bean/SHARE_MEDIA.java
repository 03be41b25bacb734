// Stand-in for the Umeng share SDK: share targets the app uses; the real SDK is not available.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    TENCENT,
    SINA
}
