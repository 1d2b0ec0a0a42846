package com.miterix.api.ads.sdk;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
class IALog {

	static final String TAG = "Miterix";

	static void debug(String message) {
		Log.d(TAG, message);
	}

	static void warn(String message) {
		Log.w(TAG, message);
	}
}
