/*
 * Callback interface with one method that receives two int scroll values.
 */
package com.qq.travel.client.widget.scroll;

public interface ScrollListener {
	public void ScrollChanged(int l, int t);
}
