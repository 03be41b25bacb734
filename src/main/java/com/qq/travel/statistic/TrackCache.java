/*
 * Sets up cache file locations under the external cache directory when an SD card is available;
 * otherwise every field stays null. Only the directory is created on disk, and the three files are
 * only paths.
 */
package com.qq.travel.statistic;

import android.content.Context;

import com.qq.travel.client.util.Utilities;

import java.io.File;

public class TrackCache {
	private File mCacheDir;
	private File mResourceEventFile;
	private File mPageEventFile;
	private File mOtherFile;

	public TrackCache(Context context, String strInfo) {
		boolean isSd = Utilities.isSDCardAvailable();
		if (isSd) {
			// The external cache dir is joined as text, e.g. a strInfo of TrackFile gives
			// .../TrackFile/track_cache.
			String strRootDir = context.getExternalCacheDir() + "/" + strInfo;
			File cacheParentDir = new File(strRootDir);
			this.mCacheDir = new File(cacheParentDir, "track_cache");
			if (!this.mCacheDir.exists()) {
				this.mCacheDir.mkdirs();
			}

			this.mPageEventFile = new File(this.mCacheDir, "track_page_event");
			this.mOtherFile = new File(this.mCacheDir, "track_common");
			this.mResourceEventFile = new File(this.mCacheDir, "track_resource");
		}
	}
}
