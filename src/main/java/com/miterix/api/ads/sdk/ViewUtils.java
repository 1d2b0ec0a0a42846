/*
 * Sets a view's background drawable through View.setBackground.
 */
package com.miterix.api.ads.sdk;

import android.graphics.drawable.Drawable;
import android.view.View;

class ViewUtils {

	static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
