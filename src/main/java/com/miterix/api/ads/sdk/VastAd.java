package com.miterix.api.ads.sdk;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * A linear video ad read from the VAST the server sends: the Ad's id, the media file (the one
 * with the highest bitrate within the allowed one, else the lowest), the click-through URL and the
 * visit-us text (Extension element VisitUsText).
 */
class VastAd {

	String id = "";
	String mediaUrl;
	private int mediaBitrate;
	private String clickThroughUrl;
	private String visitUsText = "Visit us";

	/**
	 * @throws Exception when the XML is not a VAST or names no media file.
	 */
	static VastAd parse(String xml, int maxBitrate) throws Exception {
		VastAd ad = new VastAd();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		boolean vast = false;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("VAST".equals(name)) {
				vast = true;
			} else if ("Ad".equals(name) && parser.getAttributeValue(null, "id") != null) {
				ad.id = parser.getAttributeValue(null, "id");
			} else if ("MediaFile".equals(name)) {
				String bitrate = parser.getAttributeValue(null, "bitrate");
				int rate = bitrate == null ? 0 : Integer.parseInt(bitrate.trim());
				String url = parser.nextText().trim();
				boolean fits = rate <= maxBitrate;
				boolean better = ad.mediaUrl == null || (fits ? ad.mediaBitrate > maxBitrate || rate > ad.mediaBitrate
						: ad.mediaBitrate > maxBitrate && rate < ad.mediaBitrate);
				if (url.length() > 0 && better) {
					ad.mediaUrl = url;
					ad.mediaBitrate = rate;
				}
			} else if ("ClickThrough".equals(name)) {
				ad.clickThroughUrl = parser.nextText().trim();
			} else if ("VisitUsText".equals(name)) {
				ad.visitUsText = parser.nextText().trim();
			}
		}
		if (!vast || ad.mediaUrl == null) {
			throw new Exception(vast ? "VAST without a media file" : "not a VAST document");
		}
		return ad;
	}

	String getClickThroughUrl(Context context) {
		return clickThroughUrl;
	}

	String getVisitUsText() {
		return visitUsText;
	}
}
