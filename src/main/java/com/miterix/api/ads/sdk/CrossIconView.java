/*
 * Draws a white X across a square view of the given pixel size, optionally on a translucent grey
 * oval with a 2dp white ring, where the cross is pulled further in from the edges.
 */
package com.miterix.api.ads.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

class CrossIconView extends View {

	Paint paint;
	Path path;

	public CrossIconView(Context context, int size, boolean drawBackground) {
		super(context);

		int padding = DimensionUtils.dpToPx(getContext(), 10);
		
		// distance of the cross ends from the view edges
		int inset = (drawBackground ? (size - padding * 2) / 4 : 0) + padding;
		
		// Example: with size 100, a 10px padding and a background, the inset is (100-20)/4+10 =
		// 30, so the strokes run from (30,30) to (70,70) and from (30,70) to (70,30); without a
		// background, the inset equals the padding.
		Point p1 = new Point(inset, inset);
		Point p2 = new Point(inset, size - inset);
		Point p3 = new Point(size - inset, size - inset);
		Point p4 = new Point(size - inset, inset);
		
		path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);

		path.moveTo(p1.x, p1.y);
		path.lineTo(p3.x, p3.y);

		path.moveTo(p2.x, p2.y);
		path.lineTo(p4.x, p4.y);

		path.close();
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The lines get their thickness from this 2dp stroke width.
		paint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 2));
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		
		if (drawBackground) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(0xaa5e5a5b);
			drawable.setStroke(DimensionUtils.dpToPx(getContext(), 2),0xffffffff);
			ViewUtils.setBackground(this, drawable);
		}
		// The padding is set on the view, but onDraw draws the path at absolute coordinates, so
		// the inset computed above is what places the cross.
		setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}
}
