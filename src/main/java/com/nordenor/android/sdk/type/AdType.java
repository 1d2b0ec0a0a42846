/*
 * Banner sizes in dp, with pixel sizes scaled by the view's screen density.
 */
package com.nordenor.android.sdk.type;

import com.nordenor.android.sdk.view.AbstractAdClientView;

/**
 * Banner sizes, in dp.
 */
public enum AdType {
	BANNER_320X50(320, 50),
	BANNER_300X250(300, 250),
	BANNER_468X60(468, 60),
	BANNER_728X90(728, 90),
	BANNER_120X600(120, 600);

	private final int width;
	private final int height;

	AdType(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPxWidth(AbstractAdClientView view) {
		return toPx(view, width);
	}

	public int getPxHeight(AbstractAdClientView view) {
		return toPx(view, height);
	}

	/**
	 * The result is rounded: 50 dp at density 1.33 is 66.5, giving 67 px; 320 dp at density 2.0
	 * gives 640 px.
	 */
	private static int toPx(AbstractAdClientView view, int dp) {
		return Math.round(dp * view.getContext().getResources().getDisplayMetrics().density);
	}
}
