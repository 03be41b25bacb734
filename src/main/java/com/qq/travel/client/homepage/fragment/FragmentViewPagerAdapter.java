/*
 * Each page is the view of one of the given fragments, so isViewFromObject compares views and
 * destroyItem only detaches a view. The fragments stay added to the manager and are not created
 * again when their page comes back. The constructor installs the adapter and sets itself as the
 * page listener at once, replacing any listener already set on the pager.
 */
package com.qq.travel.client.homepage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of fragments for a ViewPager: each fragment is added to the fragment manager once and its
 * view is put into the pager. The adapter sets itself on the pager and tells its listener which
 * page was selected.
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// Each fragment is added without a container, tagged with its class name and position;
			// e.g. a class Foo at position 2 is tagged "Foo2".
			fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName() + position).commit();
			// Running the transaction now creates the fragment's view before getView is read
			// below; without it the view would still be null.
			fragmentManager.executePendingTransactions();
		}
		if (fragment.getView().getParent() != container) {
			// a kept page may still sit in the pager of an earlier view
			if (fragment.getView().getParent() != null) {
				((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
			}
			container.addView(fragment.getView());
		}
		// The view is returned as the page key, which is what isViewFromObject compares against.
		return fragment.getView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Without a listener, page changes are ignored.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	/** Told of each page the user or the code selects. */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}
}
