package com.miterix.api.ads.sdk;

/**
 * Video settings: the highest bitrate (kbit/s) of the media file chosen from a VAST on Wi-Fi.
 */
public class MiterixVideoConfig {

	int maxWifiBitrate = Integer.MAX_VALUE;

	public void setMaxWifiBitrate(int maxWifiBitrate) {
		this.maxWifiBitrate = maxWifiBitrate;
	}
}
