package com.miterix.api.ads.sdk;

import android.content.Context;

/**
 * Own code where the video view asks for viewability measurement: no measurement SDK is here, so
 * there is no tracker and nothing is tracked.
 */
class MoatReflectionProxy {

	/** Always null: there is no measurement SDK. */
	static Object createTracker(Context context) {
		return null;
	}

	/** The type of an ad's measurement parameters; none are ever made. */
	static class ParamsBuilder {
	}
}
