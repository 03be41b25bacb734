package com.qq.travel.client.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The blurred background of an overlay sheet. drawBlurOnce() draws the window content behind the
 * sheet (the window with the sheet hidden) into a bitmap downscaled by SCALE, box-blurs it and
 * shows it as this view's background, so it keeps that picture until drawn again.
 */
public class MxxBlurView extends FrameLayout {
	private static final int SCALE = 8;
	private static final int RADIUS = 2;
	private static final int PASSES = 3;

	public MxxBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawBlurOnce() {
		View root = getRootView();
		int width = Math.max(1, getWidth() / SCALE);
		int height = Math.max(1, getHeight() / SCALE);
		if (root == this || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The sheet is the ancestor that sits directly in the activity's content frame.
		View sheet = this;
		ViewParent parent = sheet.getParent();
		while (parent instanceof View && parent != root
				&& ((View) parent).getId() != android.R.id.content) {
			sheet = (View) parent;
			parent = sheet.getParent();
		}
		int[] mine = new int[2];
		int[] rootLocation = new int[2];
		getLocationInWindow(mine);
		root.getLocationInWindow(rootLocation);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / SCALE, 1f / SCALE);
		canvas.translate(rootLocation[0] - mine[0], rootLocation[1] - mine[1]);
		int visibility = sheet.getVisibility();
		sheet.setVisibility(View.INVISIBLE);
		root.draw(canvas);
		sheet.setVisibility(visibility);

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, width, height, true);
			boxBlur(pixels, width, height, false);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	/** One pass of a box blur of RADIUS along rows (horizontal) or columns, edges clamped. */
	private static void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int step = horizontal ? 1 : width;
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int start = horizontal ? l * width : l;
			for (int i = 0; i < length; i++) {
				line[i] = pixels[start + i * step];
			}
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -RADIUS; k <= RADIUS; k++) {
					int c = line[Math.min(length - 1, Math.max(0, i + k))];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				int n = 2 * RADIUS + 1;
				pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
