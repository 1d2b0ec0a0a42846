package com.miterix.api.ads.sdk;

/**
 * Events of the player controller that are not player states.
 */
enum IAplayerControllerEvent {
	Muted, Unmuted
}
