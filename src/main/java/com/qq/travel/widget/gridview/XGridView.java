/*
 * Measures the grid with an unbounded height, so it takes the full height of all its rows instead
 * of scrolling inside a parent that scrolls.
 */
package com.qq.travel.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for grids inside a scrolling page.
 */
public class XGridView extends GridView {
	public XGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec; with
		// AT_MOST, the GridView measures every row and sets its height to their total.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
