/*
 * Builder holds the event, ad data and ad; send builds the event URL and issues it as a GET
 * through ServerRequest.
 */
package com.miterix.api.ads.sdk;

import android.content.Context;
import android.net.Uri;

/**
 * Sends one event of an ad to the network's server: GET /miterix/event?event=&appId=&adId=.
 */
class EventReport {

	static class Builder {

		private final IAReportEvent event;
		private final AdData adData;
		private final Object ad;

		Builder(Context context, IAReportEvent event, AdData adData, Object ad) {
			this.event = event;
			this.adData = adData;
			this.ad = ad;
		}

		void send() {
			// Only a VastAd supplies an id, so any other ad sends an empty adId. appId and adId
			// are URI-encoded, but the event name is not.
			String adId = ad instanceof VastAd ? ((VastAd) ad).id : "";
			String url = ServerRequest.url("/miterix/event?event=" + event.name + "&appId=" + Uri.encode(adData.appId)
					+ "&adId=" + Uri.encode(adId));
			IALog.debug("report " + event.name + " -> " + url);
			ServerRequest.get(url, null, null);
		}
	}
}
