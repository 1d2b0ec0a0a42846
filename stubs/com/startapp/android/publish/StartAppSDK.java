// Stand-in for the StartApp SDK's entry point (com.startapp.android.publish.StartAppSDK), an ad
// service that is not served: init keeps the application id that the stand-in's loads answer with.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String applicationId, boolean returnAds) {
        StandIn.appId = applicationId;
    }
}
