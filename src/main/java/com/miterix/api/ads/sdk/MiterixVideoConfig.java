package com.miterix.api.ads.sdk;

/**
 * Video settings: the highest bitrate (kbit/s) of the media file chosen from a VAST. The SDK
 * knows no other limit, so it holds on every connection.
 */
public class MiterixVideoConfig {

	int maxWifiBitrate = Integer.MAX_VALUE;

	public void setMaxWifiBitrate(int maxWifiBitrate) {
		this.maxWifiBitrate = maxWifiBitrate;
	}
}
