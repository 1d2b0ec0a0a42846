package com.miterix.api.ads.sdk;

import android.content.Context;

/**
 * The SDK's shared state: the video settings, which hold for every later interstitial.
 */
public class MiterixAdManager {

	private static MiterixVideoConfig videoConfig = new MiterixVideoConfig();

	/** Nothing to set up: each view keeps its own context (its cache holds the videos). */
	public static void initialize(Context context) {
	}

	public static void setVideoParams(MiterixVideoConfig config) {
		videoConfig = config;
	}

	static MiterixVideoConfig getVideoConfig() {
		return videoConfig;
	}
}
