/*
 * Fragment base that, in onCreate, fills public shortcuts to the host activity, its inflater, the
 * shared image loader and the application, then records a page event. It shares the screen-metrics
 * cache in Utilities.dm with the activity base and measures only when nothing is stored yet.
 * startActivity is overridden so every launch from a fragment plays the same opening animation as
 * the activity helper.
 */
package com.qq.travel.client.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.client.ApplicationTcQQTravel;
import com.qq.travel.client.R;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.statistic.Track;

/**
 * fragment的基类，便于处理一些公共布局和上下文的管理
 * 
 * 
 */
public class QQBaseFragment extends SherlockFragment {

	public ImageLoader mImageLoader;
	public LayoutInflater mLayoutInflater;
	public ApplicationTcQQTravel qqApplication;
	public Activity mActivity;
	public DisplayMetrics dm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		qqApplication = (ApplicationTcQQTravel) getActivity().getApplication();
		mActivity = getActivity();
		
		if (Utilities.dm == null) {
			dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			Utilities.dm = dm;
		} else {
			dm = Utilities.dm;
		}
		Track.setPageEvent(mActivity);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Set on the host activity right after the launch, because transitions belong to the
		// activity, not the fragment.
		getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}
}
