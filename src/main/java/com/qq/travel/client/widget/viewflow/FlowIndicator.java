package com.qq.travel.client.widget.viewflow;

/**
 * Because this extends ViewSwitchListener, an indicator must also handle view-switch callbacks
 * besides these two methods, so a lambda cannot implement it.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to it. You can then for example register a
	 * OnPageChangeListener.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * <p>
	 * The scroll position within the current screen. You should interpolate
	 * this value to move the indicator at same speed as the content currently
	 * is (e.g. talking a finger).
	 * </p>
	 * <p>
	 * When scolloing, a viewflow scrolls its image in a normal list view (left
	 * and right edge are reached at same time). When flinging though, it will
	 * fling to an "edge". So, when scrolling to the right, it first uses all
	 * pixels from the right screen, and after that all pixels from the one in
	 * the middle. When scrolling to the left, it is expected the other way
	 * around.
	 * </p>
	 * <p>
	 * Generelly, if you don't fade out your pages, you only need the hentity to
	 * update your indicator.
	 * </p>
	 * 
	 * @param h
	 *            Hpixels the user scrolled between two adjacent screens.
	 * @param v
	 *            Vpixels the user scrolled between two adjacent screens.
	 * @param hh
	 *            Total scroll of the current screen for horizontal scrolling ( <
	 *            0 when scrolling to the right side, > 0 when scrolling to the
	 *            left side).
	 * @param vv
	 *            Total vscroll of the current screen for vertical scrolling.
	 */
	void onScrolled(int h, int v, int hh, int vv);
}
