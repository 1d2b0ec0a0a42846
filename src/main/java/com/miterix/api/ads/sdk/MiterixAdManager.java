package com.miterix.api.ads.sdk;

import android.content.Context;

/**
 * The SDK's shared state: the application context (its cache holds the videos) and the video
 * settings, which hold for every later interstitial.
 */
public class MiterixAdManager {

	private static Context appContext;
	private static MiterixVideoConfig videoConfig = new MiterixVideoConfig();

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setVideoParams(MiterixVideoConfig config) {
		videoConfig = config;
	}

	static Context getContext() {
		return appContext;
	}

	static MiterixVideoConfig getVideoConfig() {
		return videoConfig;
	}
}
