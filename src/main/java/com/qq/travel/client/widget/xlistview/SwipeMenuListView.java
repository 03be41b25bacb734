package com.qq.travel.client.widget.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * An XListView whose data rows swipe left to uncover the buttons of a SwipeMenu that the
 * SwipeMenuCreator fills for each row. A tap on a button closes the row and reports the row's
 * adapter position (not shifted by the header), the menu and the button's index.
 */
public class SwipeMenuListView extends XListView {
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private RowSwiper mSwiper;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwiper = new RowSwiper(this) {
			@Override
			boolean superDispatch(MotionEvent ev) {
				return SwipeMenuListView.super.dispatchTouchEvent(ev);
			}

			@Override
			int openWidth(View row) {
				return row instanceof MenuRow ? ((MenuRow) row).menuWidth : 0;
			}
		};
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mSwiper.dispatch(ev);
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** A row: the adapter's view at full width, then the menu buttons beyond the right edge. */
	private class MenuRow extends LinearLayout {
		final SwipeMenu menu = new SwipeMenu();
		int menuWidth;
		int position;

		MenuRow(View content) {
			super(content.getContext());
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(item.background);
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSwiper.close(MenuRow.this);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				menuWidth += item.width;
			}
		}
	}

	/** Hands every call to the caller's adapter and wraps its views in MenuRows. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			View content = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || row.getChildAt(0) != content) {
				row = new MenuRow(content);
			}
			row.position = position;
			row.scrollTo(0, 0);
			return row;
		}

		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		public int getCount() {
			return mAdapter.getCount();
		}

		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
