package com.miterix.api.ads.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Reaches the viewability measurement SDK by reflection, when the app ships it. Without it there
 * is no tracker and nothing is tracked.
 */
class MoatReflectionProxy {

	static final String SDK_CLASS = "com.moat.analytics.mobile.MoatFactory";

	static boolean isSdkPresent() {
		try {
			Class.forName(SDK_CLASS);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * The tracker, or null: without the SDK, and also with it, since no version of it is known to
	 * this proxy.
	 */
	static Object createTracker(Context context) {
		if (isSdkPresent()) {
			IALog.warn("measurement SDK found, but its version is not supported: nothing is tracked");
		}
		return null;
	}

	static class ParamsBuilder {

		final Map<String, String> params = new HashMap<String, String>();

		ParamsBuilder put(String key, String value) {
			params.put(key, value);
			return this;
		}
	}
}
