package com.nordenor.android.sdk.view;

/**
 * How the ad server's own creative behaves when expanded; a swipe on a swipeable creative is no
 * tap.
 */
public class AdServerExpansionMetrics {
	public boolean swipeable;
}
