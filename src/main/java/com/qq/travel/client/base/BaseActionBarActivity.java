/*
 * Base activity that replaces the Sherlock action bar's title with a custom inflated view. It
 * wires the view's left area to closing the screen, and its right text and icon to a hook that
 * subclasses override. onCreate builds the bar right after the superclass has set up, so
 * subclasses can call the title setters in their own onCreate once super has returned. The setters
 * write only when the default layout was used, because the text views are looked up only in that
 * case; otherwise they do nothing.
 */
package com.qq.travel.client.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.qq.travel.client.R;

public abstract class BaseActionBarActivity extends SherlockFragmentActivity {

	/**
	 * Layout of the custom title view; compared with actionbar_resource_id to decide whether the
	 * known child views exist and can be looked up.
	 */
	private final int DEFAULT_ACTIONBAR_RESOURCE_ID = R.layout.actionbar_title_layout;

	protected ActionBar mActionBar;

	protected TextView mActionbarTitleTv;
	protected TextView mActionbarRightTv;
	protected ImageView rightIcon;

	// 默认actionbar布局控件序号
	private int actionbar_resource_id = DEFAULT_ACTIONBAR_RESOURCE_ID;
	private View mTitleView;
	private LinearLayout left_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initDefaultActionbar();
	}

	protected void initDefaultActionbar() {
		try {
			// Inflated without a parent, so the view gets its layout params only from the
			// ActionBar.LayoutParams passed to setCustomView below. An exception here leaves
			// mActionBar null, and the whole setup below is skipped.
			mTitleView = this.getLayoutInflater().inflate(actionbar_resource_id, null);
			mActionBar = this.getSupportActionBar();
		} catch (Exception e) {

		}
		if (null != mActionBar) {
			mActionBar.setDisplayShowCustomEnabled(true);
			// Hides the platform title and home icon so the custom view is the only content of the
			// bar.
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);

			// Child lookups and click wiring happen only for the default layout, since these ids
			// belong to it.
			if (actionbar_resource_id == DEFAULT_ACTIONBAR_RESOURCE_ID) {
				mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_title_all_pages));
				left_layout = (LinearLayout) mTitleView.findViewById(R.id.ll_left);
				mActionbarTitleTv = (TextView) mTitleView.findViewById(R.id.actionbar_title_tv);
				mActionbarRightTv = (TextView) mTitleView.findViewById(R.id.actionbar_right_tv);
				rightIcon = (ImageView) mTitleView.findViewById(R.id.actionbar_right_icon);
				// All three views share one listener, which tells them apart by view identity.
				left_layout.setOnClickListener(listener);
				mActionbarRightTv.setOnClickListener(listener);
				rightIcon.setOnClickListener(listener);
			}

			// Stretches the custom view across the bar's full width, with its height taken from
			// the content.
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			mActionBar.setCustomView(mTitleView, params);
		}
	}

	/**
	 * 设置actionbar中标题
	 * 
	 * @param title
	 */
	public void setActionBarTitle(String title) {
		if (mActionbarTitleTv != null) {
			if (null == title) {
				mActionbarTitleTv.setText("");
			} else {
				mActionbarTitleTv.setText(title);
			}
		}
	}

	/**
	 * 显示查询结果actionbar
	 */
	public void setSearchResultActionBarTitle(String title, String resultCount) {
		if (mActionbarTitleTv != null) {
			if (null == title) {
				mActionbarTitleTv.setText("");
			} else {
				// A non-null title also shows the right text view with the result count; a null
				// title only clears the title and leaves the right view as it was.
				mActionbarRightTv.setVisibility(View.VISIBLE);
				mActionbarRightTv.setText(resultCount);
				mActionbarTitleTv.setText(title);
			}
		}
	}

	/**
	 * 设置标题，并在右侧显示文字
	 * 
	 * @param title
	 */
	public void setActionBarRightTitle(String title, String rightText) {
		if (mActionbarTitleTv != null) {
			if (null == title) {
				mActionbarTitleTv.setText("");
			} else {
				mActionbarTitleTv.setText(title);
			}
			// Null or empty right text leaves the right view's text and visibility untouched;
			// otherwise the text is shown and replaces the icon.
			if (rightText != null && !rightText.equals("")) {
				mActionbarRightTv.setText(rightText);
				mActionbarRightTv.setVisibility(View.VISIBLE);
				rightIcon.setVisibility(View.GONE);
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left area goes through onBackPressed, so subclass overrides of it also run for
			// the on-screen back button.
			if (v == left_layout) {
				onBackPressed();
			} else if (v == mActionbarRightTv || v == rightIcon) {
				// The right text and the right icon both trigger the same hook.
				jumpToOther();
			}
		}
	};
	
	@Override
	public void onBackPressed(){
		this.finish();
	}

	/**
	 * 点击右侧按钮
	 */
	public void jumpToOther() {

	}

}
