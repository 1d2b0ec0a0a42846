package com.miterix.api.ads.sdk;

/**
 * One ad the server gave for an app: the app's id and the ad itself (a VastAd for video).
 */
class AdData {

	final String appId;
	private final Object ad;

	AdData(String appId, Object ad) {
		this.appId = appId;
		this.ad = ad;
	}

	Object getAd() {
		return ad;
	}
}
