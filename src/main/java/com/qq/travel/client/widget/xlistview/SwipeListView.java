package com.qq.travel.client.widget.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.qq.travel.client.R;

/**
 * A ListView whose rows swipe left to uncover a right part of getRightViewWidth() pixels (the
 * adapter lays each row out as a full-width left part followed by the right part). The width
 * comes from the layout attribute right_width, 80dp when not set.
 */
public class SwipeListView extends ListView {
	private int mRightViewWidth;
	private RowSwiper mSwiper;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		mRightViewWidth = a.getDimensionPixelSize(R.styleable.SwipeListView_right_width,
				(int) (80 * context.getResources().getDisplayMetrics().density));
		a.recycle();
		mSwiper = new RowSwiper(this) {
			@Override
			boolean superDispatch(MotionEvent ev) {
				return SwipeListView.super.dispatchTouchEvent(ev);
			}

			@Override
			int openWidth(View row) {
				return mRightViewWidth;
			}
		};
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/** Closes the row of a deleted item, so the view shows closed when it is used again. */
	public void deleteItem(View view) {
		mSwiper.close(view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mSwiper.dispatch(ev);
	}
}
