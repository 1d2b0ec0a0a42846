/*
 * The states IAMediaPlayer moves through, ending in Completed or Error.
 */
package com.miterix.api.ads.sdk;

enum IAplayerState {
	Idle, Preparing, Prepared, Playing, Paused, Seeking, Completed, Error
}
