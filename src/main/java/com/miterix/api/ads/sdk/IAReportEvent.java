package com.miterix.api.ads.sdk;

/**
 * Events reported to the network's server, under their VAST tracking names.
 */
enum IAReportEvent {
	VAST_EVENT_PLAYED_FOR_2_SECONDS("played2s"), VAST_EVENT_MUTE("mute"), VAST_EVENT_UNMUTE("unmute");

	final String name;

	IAReportEvent(String name) {
		this.name = name;
	}
}
