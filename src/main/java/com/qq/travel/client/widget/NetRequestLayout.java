/*
 * Drives a shared loading and error area inside a given view: a progress bar with an image, or an
 * error image, error text and retry text. The constructor looks up the five views once and routes
 * taps on the retry text to the caller's NetRetryI. Each show method then sets the visibility of
 * all five views for one state. Methods that change the error image or the retry label leave those
 * values in place, so a later state that shows them reuses the last setting.
 */
package com.qq.travel.client.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.travel.client.R;

public class NetRequestLayout {
	private ProgressBar mLoadingPb;
	private TextView mNetErrorTv;
	private ImageView mNetErrorIv;
	private TextView mNetRetryTv;
	private ImageView penguinImage;

	public interface NetRetryI {
		/**
		 * 重试动作
		 */
		public void retry();
	}

	/**
	 * Every id must exist inside view, since the looked-up views are used without null checks.
	 */
	public NetRequestLayout(View view, final NetRetryI action) {
		mNetErrorTv = (TextView) view.findViewById(R.id.net_error_tv);
		mNetErrorIv = (ImageView) view.findViewById(R.id.net_error_iv);
		mNetRetryTv = (TextView) view.findViewById(R.id.net_retry_tv);
		// The retry text stays tappable whenever it is shown, including the states where it
		// carries another label, and each tap calls the same retry action.
		mNetRetryTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				action.retry();
			}
		});

		mLoadingPb = (ProgressBar) view.findViewById(R.id.loading_pb);
		penguinImage = (ImageView)view.findViewById(R.id.loading_error_layout);

	}

	public void showLoading() {
		mLoadingPb.setVisibility(View.VISIBLE);
		penguinImage.setVisibility(View.VISIBLE);
		mNetErrorIv.setVisibility(View.GONE);
		mNetErrorTv.setVisibility(View.GONE);
		mNetRetryTv.setVisibility(View.GONE);
	}

	/**
	 * Hides all five views so that the real content behind them shows.
	 */
	public void showOk() {
		penguinImage.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mNetErrorIv.setVisibility(View.GONE);
		mNetErrorTv.setVisibility(View.GONE);
		mNetRetryTv.setVisibility(View.GONE);
	}

	/**
	 * Unlike showNoData, this does not reset the error image, so it keeps whatever resource it
	 * last had.
	 */
	public void showNoNet() {
		mLoadingPb.setVisibility(View.GONE);
		penguinImage.setVisibility(View.GONE);
		mNetErrorIv.setVisibility(View.VISIBLE);
		mNetErrorTv.setVisibility(View.VISIBLE);
		mNetRetryTv.setVisibility(View.VISIBLE);
		mNetErrorTv.setText("网络未连接");
	}
	
	public void showNoNet(String tip) {
		mLoadingPb.setVisibility(View.GONE);
		penguinImage.setVisibility(View.GONE);
		mNetErrorIv.setVisibility(View.VISIBLE);
		mNetErrorTv.setVisibility(View.VISIBLE);
		mNetRetryTv.setVisibility(View.VISIBLE);
		mNetErrorTv.setText(tip);
	}

	public void showNoData(String tip) {
		mLoadingPb.setVisibility(View.GONE);
		penguinImage.setVisibility(View.GONE);
		mNetErrorIv.setVisibility(View.VISIBLE);
		mNetErrorTv.setVisibility(View.VISIBLE);
		mNetRetryTv.setVisibility(View.GONE);
		mNetErrorIv.setImageResource(R.drawable.no_data);
		mNetErrorTv.setText(tip);
	}
	
	/** An order list with no orders: the no-data image and the tip, no retry. */
	public void showOrderNoData(String tip) {
		showNoData(tip);
	}

	/** Only the tip text shows: no image, no retry. */
	public void showTip(String tip) {
		mLoadingPb.setVisibility(View.GONE);
		penguinImage.setVisibility(View.GONE);
		mNetErrorIv.setVisibility(View.GONE);
		mNetErrorTv.setVisibility(View.VISIBLE);
		mNetRetryTv.setVisibility(View.GONE);
		mNetErrorTv.setText(tip);
	}

	/**
	 * Here the retry text carries a second message line, and a tap on it still triggers retry.
	 */
	public void showNoDataNotify(String messageone, String messagetwo, int resourceId){
		mLoadingPb.setVisibility(View.GONE);
		penguinImage.setVisibility(View.GONE);
		mNetErrorIv.setVisibility(View.VISIBLE);
		mNetErrorTv.setVisibility(View.VISIBLE);
		mNetRetryTv.setVisibility(View.VISIBLE);
		mNetErrorTv.setText(messageone);
		mNetRetryTv.setText(messagetwo);
		mNetErrorIv.setImageResource(resourceId);
	}

	/**
	 * The retry label is overwritten here, so later states that show it keep 去看看 until another
	 * call changes it.
	 */
	public void showNoDataWithImageResource(String tip, int resid) {
		mLoadingPb.setVisibility(View.GONE);
		penguinImage.setVisibility(View.GONE);
		mNetErrorIv.setVisibility(View.VISIBLE);
		mNetErrorTv.setVisibility(View.VISIBLE);
		mNetRetryTv.setText("去看看");
		mNetRetryTv.setVisibility(View.VISIBLE);
		mNetErrorIv.setImageResource(resid);
		mNetErrorTv.setText(tip);
	}


}
