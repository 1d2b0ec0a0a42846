package com.miterix.api.ads.sdk;

/**
 * Counts the videos of this process that played for two seconds.
 */
class PlaybackTracker {

	private static int playedForTwoSeconds;

	static synchronized void onPlayedForTwoSeconds() {
		playedForTwoSeconds++;
		IALog.debug("videos played for two seconds: " + playedForTwoSeconds);
	}
}
