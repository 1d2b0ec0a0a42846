package com.nordenor.android.sdk.nativeads;

import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;
import com.nordenor.android.sdk.type.AdNetwork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad server's answer to a native ad request (see README, "Native ads"): "type" is
 * "native", "error" or "appNetwork"; text assets sit under "text", images under "images" as
 * {url, width, height}, beacons and tracking data under "tracking". Missing fields give 0, null
 * or, for the type, "". Banners and interstitials read their answer's tracking with it too.
 */
public class NativeAdResponseParser {

    private final JSONObject json;

    public NativeAdResponseParser(JSONObject json) {
        this.json = json;
    }

    String getResponseType() {
        return json.optString("type", "");
    }

    String getVersion() {
        return json.optString("version", null);
    }

    String getErrorMessage() {
        return json.optString("error", null);
    }

    int getBannerId() {
        return json.optInt("bannerId");
    }

    int getPlacementId() {
        return json.optInt("placementId");
    }

    String getRequestId() {
        return json.optString("requestId", null);
    }

    JSONObject getResponseJson() {
        return json;
    }

    String getClickUrl() {
        return json.optString("clickUrl", null);
    }

    /** A new map, which network adapters may add to later. */
    Map<String, String> getTextAssets() {
        Map<String, String> assets = new HashMap<String, String>();
        JSONObject text = json.optJSONObject("text");
        if (text != null) {
            for (Iterator<String> keys = text.keys(); keys.hasNext(); ) {
                String key = keys.next();
                assets.put(key, text.optString(key));
            }
        }
        return assets;
    }

    /** A new map, which network adapters may add to later. */
    Map<String, ImageAsset> getImageAssets() {
        Map<String, ImageAsset> assets = new HashMap<String, ImageAsset>();
        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject image = images.optJSONObject(key);
                if (image != null) {
                    assets.put(key, new ImageAsset(image.optString("url", null),
                            image.optInt("width"), image.optInt("height")));
                }
            }
        }
        return assets;
    }

    public ImpressionsTrackingBean getImpressionsTrackingBean() {
        JSONObject tracking = json.optJSONObject("tracking");
        if (tracking == null) {
            tracking = new JSONObject();
        }
        ImpressionsTrackingBean bean = new ImpressionsTrackingBean();
        bean.setValid(tracking.optBoolean("valid"));
        bean.setHash(tracking.optString("hash", null));
        bean.setSignature(tracking.optString("signature", null));
        bean.setBannerId((long) getBannerId());
        bean.setPlacementId((long) getPlacementId());
        bean.setCampaignId(tracking.optLong("campaignId"));
        bean.setCountry(tracking.optString("country", null));
        bean.setServer(tracking.optString("server", null));
        try {
            bean.setAdNetwork(AdNetwork.valueOf(json.optString("AD_NETWORK")));
        } catch (IllegalArgumentException e) {
            // Not a network answer, or a network this SDK does not know.
        }
        bean.setImpressionBeacons(beacons(tracking, "impressionBeacons"));
        bean.setNoImpressionBeacons(beacons(tracking, "noImpressionBeacons"));
        bean.setClickBeacons(beacons(tracking, "clickBeacons"));
        bean.setAdOpportunityBeacons(beacons(tracking, "adOpportunityBeacons"));
        return bean;
    }

    private static String[] beacons(JSONObject tracking, String key) {
        JSONArray array = tracking.optJSONArray(key);
        if (array == null) {
            return null;
        }
        String[] urls = new String[array.length()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = array.optString(i);
        }
        return urls;
    }
}
