package com.nordenor.android.sdk.nativeads;

import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
class NativeAdResponseParser {
    private final JSONObject json;

    NativeAdResponseParser(JSONObject json) {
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

    Map<String, String> getTextAssets() {
        return new HashMap<String, String>();
    }

    Map<String, ImageAsset> getImageAssets() {
        return new HashMap<String, ImageAsset>();
    }

    ImpressionsTrackingBean getImpressionsTrackingBean() {
        return new ImpressionsTrackingBean();
    }
}
