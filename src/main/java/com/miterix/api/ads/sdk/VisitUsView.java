package com.miterix.api.ads.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The button that leads to the ad's click-through: its text on a dark band.
 */
class VisitUsView extends TextView {

	VisitUsView(Context context, String text) {
		super(context);
		int padding = DimensionUtils.dpToPx(context, 8);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
		setTextColor(0xffffffff);
		setBackgroundColor(0xcc1565c0);
		setText(text);
	}
}
