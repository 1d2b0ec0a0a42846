/*
 * Holds SDK defines; IAresources maps each icon to an asset path and loads it as a Drawable.
 */
package com.miterix.api.ads.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

class IAdefines {

	/**
	 * The SDK's icons, images in the assets folder miterix/.
	 */
	enum IAresources {
		PLAY("play"), REPLAY("replay"), SOUND_ON("sound_on"), SOUND_OFF("sound_off");

		private final String file;

		IAresources(String file) {
			// Each name becomes miterix/<name>.png, so PLAY opens miterix/play.png.
			this.file = "miterix/" + file + ".png";
		}

		Drawable getDrawable(Context context) {
			try {
				// The stream is closed in finally even when decoding throws; a missing asset logs
				// a warning and returns null, so callers must handle null.
				InputStream in = context.getAssets().open(file);
				try {
					return Drawable.createFromStream(in, file);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				IALog.warn("missing icon " + file);
				return null;
			}
		}
	}
}
