// Stand-in for the Umeng share SDK: a share service that shares nothing. postShare records the
// share in UMSocialService.lastShare (for tests), calls listener.onStart() and then, on the main
// looper, onComplete(platform, 200, new SocializeEntity()). The real SDK is not available.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseMedia;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMSocialService {

    /** What one postShare shared, after the platform's own content replaced the generic one. */
    public static final class Share {
        public final SHARE_MEDIA platform;
        public final String text;
        public final String title;
        public final String targetUrl;

        Share(SHARE_MEDIA platform, String text, String title, String targetUrl) {
            this.platform = platform;
            this.text = text;
            this.title = title;
            this.targetUrl = targetUrl;
        }
    }

    /** Test hook: the most recent share of any service, or null. */
    public static volatile Share lastShare;

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private WeiXinShareContent weiXinContent;
    private CircleShareContent circleContent;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(BaseMedia media) {
        if (media instanceof WeiXinShareContent) {
            weiXinContent = (WeiXinShareContent) media;
        } else if (media instanceof CircleShareContent) {
            circleContent = (CircleShareContent) media;
        }
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        BaseShareContent own = platform == SHARE_MEDIA.WEIXIN ? weiXinContent
                : platform == SHARE_MEDIA.WEIXIN_CIRCLE ? circleContent : null;
        String text = shareContent;
        String title = null;
        String targetUrl = null;
        if (own != null) {
            if (own.getShareContent() != null) {
                text = own.getShareContent();
            }
            title = own.getTitle();
            targetUrl = own.getTargetUrl();
        }
        lastShare = new Share(platform, text, title, targetUrl);

        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }
}
