/*
 * Sets up the process-wide ImageLoader singleton, with a disk cache in an ImageCache folder under
 * the path from Utilities. It must run before any code calls ImageLoader.getInstance() to display
 * images, including ImageViewDisplayListener. The cache path is also kept in a public static
 * field.
 */
package com.qq.travel.client.util.imgload;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qq.travel.client.util.Utilities;

import java.io.File;

public class UniversalImageLoader {
	
	public static String CACHE_DIR;


	public static void initImageLoader(Context context) {
		// Reassigned on every call, so the field always holds the path from the latest
		// initialisation.
		CACHE_DIR = Utilities.getSDCardPathDir()+"/ImageCache";
		if(CACHE_DIR==null){
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.build();
			ImageLoader.getInstance().init(config);
		}else{
			Log.e("图片缓存路径:", CACHE_DIR);
			// Thread priority is 10 - 7 = 3. The disk cap is 50*1024*1024 = 52,428,800 bytes, with
			// file names taken from an MD5 of each URI. LIFO order loads the most recently
			// requested images first. Four threads do the decoding, and the weak memory cache lets
			// the garbage collector reclaim bitmaps.
			File cacheDir =new  File(CACHE_DIR);
			//磁盘缓存上限50M
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.MAX_PRIORITY - 7)
			.denyCacheImageMultipleSizesInMemory()
			.discCache(new TotalSizeLimitedDiscCache(cacheDir, new Md5FileNameGenerator(), 50*1024*1024))
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.enableLogging()
			.threadPoolSize(4)
			.memoryCache(new WeakMemoryCache())
			.build();
            ImageLoader.getInstance().init(config);
		}
	}
}
