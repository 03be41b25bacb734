/*
 * Serves a fixed list of ready-made views. instantiateItem adds the view at a position to the
 * pager and returns it as the page key, and destroyItem removes it again. A view therefore must
 * have no other parent when its page is created.
 */
package com.qq.travel.client.order;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of UserOrderListActivity's order tabs: one view a page, in the list's order.
 */
class OrderPagerAdapter extends PagerAdapter {
	private List<View> mViews;

	public OrderPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
