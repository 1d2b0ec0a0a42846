/*
 * Receives a video's length and seconds left, plus a tracking tag.
 */
package com.miterix.api.ads.sdk;

interface ProgressListener {
	void onProgress(int durationSec, int remainingSec, String trackingTag);
}
