// Stand-in for the Umeng share SDK: an image to share, given by URL; the real SDK is not
// available.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMedia {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
