/*
 * Image-loading listener that retries a display when the load fails or completes without a bitmap.
 * It reuses the given display options but always stretches to exact size and decodes as RGB_565.
 * It reissues the same display through the shared ImageLoader and passes itself as the listener,
 * so each retry's outcome comes back here. One counter caps the retries across both callbacks.
 */
package com.qq.travel.client.util.imgload;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.Serializable;

public class ImageViewDisplayListener extends SimpleImageLoadingListener implements Serializable{

    public ImageViewDisplayListener(DisplayImageOptions options){
        //rgb565
        //If you know that your images have no transparency (alpha channel) you can use RGB_565.
        this.options = options;
        // This rebuild replaces the assignment just above. RGB_565 uses two bytes per pixel and
        // has no alpha, so transparent images lose their transparency.
        this.options = new DisplayImageOptions.Builder().cloneFrom(options).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
        mImageLoader=ImageLoader.getInstance();
    }

    private DisplayImageOptions options;
    /**
     * Both callbacks share this counter and nothing resets it, so the cap covers the listener's
     * whole life, not one image.
     */
    private int mLoadTimes=0;
    private final int MAX_TIMES=3;
    private ImageLoader mImageLoader;
    @Override
    public void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
      //加载结果为空时重新加载，次数受MAX_TIMES限制
        super.onLoadingComplete(imageUri, view, loadedImage);
        // Retries only http URIs on a non-null view, and the view must be an ImageView. Because
        // the check is `<=` and the count starts at 0, retries run at counts 0, 1, 2 and 3, giving
        // at most four reloads.
        if(loadedImage==null&&view!=null&&imageUri!=null&&imageUri.length()>0&&imageUri.contains("http")&&mLoadTimes<=MAX_TIMES){
            mImageLoader.displayImage(imageUri, (ImageView) view, options,ImageViewDisplayListener.this);
            mLoadTimes++;
        }
    }
    @Override
    public void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {
        // Same rule as a null result: a failed http load is retried while the shared counter is at
        // most 3.
        if(view!=null&&imageUri!=null&&imageUri.length()>0&&imageUri.contains("http")&&mLoadTimes<=MAX_TIMES){
            mImageLoader.displayImage(imageUri, (ImageView) view, options,ImageViewDisplayListener.this);
            mLoadTimes++;
        }
    };
}
