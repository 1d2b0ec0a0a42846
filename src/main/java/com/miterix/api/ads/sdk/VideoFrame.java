/*
 * Holds one captured video frame as a bitmap.
 */
package com.miterix.api.ads.sdk;

import android.graphics.Bitmap;

class VideoFrame {

	private final Bitmap bitmap;

	VideoFrame(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	Bitmap getBitmap() {
		return bitmap;
	}
}
