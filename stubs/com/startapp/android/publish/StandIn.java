// Stand-in constants for the StartApp SDK (com.startapp.android.publish), which is an ad service
// and not served: the network's name and colour on the plain placeholders that adsdk.Placeholder
// draws, and what decides fill.
package com.startapp.android.publish;

import adsdk.Placeholder;

public class StandIn {
    public static final String NAME = "StartApp";
    public static final int COLOR = 0xFF6A1B9A;
    /** The application id StartAppSDK.init was last given; loads are no fill without one. */
    public static String appId;

    public static boolean noFill() {
        return Placeholder.isEmpty(appId);
    }
}
