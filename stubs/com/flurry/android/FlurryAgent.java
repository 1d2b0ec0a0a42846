// Stand-in for Flurry's agent (com.flurry.android.FlurryAgent), an ad service that is not served:
// it only keeps the API key that the ad objects check.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    private static String apiKey;

    public static void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
