package com.qq.travel.client.widget.xlistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons uncovered when a SwipeMenuListView row is swiped, left to right in the order added.
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
