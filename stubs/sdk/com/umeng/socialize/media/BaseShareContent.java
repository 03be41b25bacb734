// Stand-in for the Umeng share SDK: text, title and link meant for one platform (the stand-in
// keeps no image); the getters are for the stand-in's share record. The real SDK is not available.
package com.umeng.socialize.media;

public abstract class BaseShareContent extends BaseMedia {
    private String shareContent;
    private String title;
    private String targetUrl;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
