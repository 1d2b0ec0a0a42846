/*
 * Thin static forwarders to android.util.Log at debug, warning and error level, passing tag,
 * message and throwable straight through.
 */
package com.nordenor.android.sdk.util;

import android.util.Log;

/**
 * The SDK's logger.
 */
public class AdClientLog {

	public static void d(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
