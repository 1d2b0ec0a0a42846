/*
 * Converts density-independent pixels to whole screen pixels.
 */
package com.miterix.api.ads.sdk;

import android.content.Context;

class DimensionUtils {

	static int dpToPx(Context context, float dp) {
		// Rounds to the nearest value: 10 dp at density 1.5 gives 15.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
