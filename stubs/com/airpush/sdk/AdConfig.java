// Stand-in for the AirPush SDK's global configuration (an ad service that is not served).
package com.airpush.sdk;

import adsdk.Placeholder;

public class AdConfig {
    public enum AdType { smartwall, appwall, video, overlay, interstitial }

    static int appId;
    static String apiKey;

    public static void setTestMode(boolean testMode) {
        // The stand-in serves placeholders only.
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
        // A started full-screen ad is always cached.
    }

    public static void setAppId(int appId) {
        AdConfig.appId = appId;
    }

    public static void setApiKey(String apiKey) {
        AdConfig.apiKey = apiKey;
    }

    public static void setPlacementId(int placementId) {
        // Every placement is served alike.
    }

    /** An ad fills only with an app id and an API key. */
    static boolean fills() {
        return appId != 0 && !Placeholder.isEmpty(apiKey);
    }
}
