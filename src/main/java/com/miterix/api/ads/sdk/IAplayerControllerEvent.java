package com.miterix.api.ads.sdk;

/**
 * Events of the player controller that are not player states; it sends none.
 */
enum IAplayerControllerEvent {
}
