// Stand-in for the AirPush SDK's global configuration (an ad service that is not served).
package com.airpush.sdk;

public class AdConfig {
    public enum AdType { smartwall, appwall, video, overlay, interstitial }

    static boolean testMode;
    static boolean cachingEnabled;
    static int appId;
    static String apiKey;
    static int placementId;

    public static void setTestMode(boolean testMode) {
        AdConfig.testMode = testMode;
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
        AdConfig.cachingEnabled = cachingEnabled;
    }

    public static void setAppId(int appId) {
        AdConfig.appId = appId;
    }

    public static void setApiKey(String apiKey) {
        AdConfig.apiKey = apiKey;
    }

    public static void setPlacementId(int placementId) {
        AdConfig.placementId = placementId;
    }

    /** An ad fills only with an app id and an API key. */
    static boolean fills() {
        return appId != 0 && apiKey != null && !apiKey.isEmpty();
    }
}
