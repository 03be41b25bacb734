// Stand-in for the Umeng share SDK: an image to share, given by URL (the stand-in shares no
// image, so it keeps none); the real SDK is not available.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMedia {
    public UMImage(Context context, String url) {
    }
}
