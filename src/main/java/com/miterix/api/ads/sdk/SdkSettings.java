package com.miterix.api.ads.sdk;

/**
 * Settings of the SDK. The network's server has no built-in address: the app sets it.
 */
public class SdkSettings {

	private static String serverUrl;

	/**
	 * The base URL of the network's server, such as http://127.0.0.1:8080 (no trailing slash).
	 */
	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	static String getServerUrl() {
		return serverUrl;
	}

	static boolean isLastFrameEnabled() {
		return true;
	}

	static boolean isAutoplayEnabled() {
		return true;
	}
}
