// Stand-in constants for the Google Mobile Ads SDK (com.google.android.gms.ads), which is an ad
// service and not served: the network's name and colour on the plain placeholders that
// adsdk.Placeholder draws, and what decides fill.
package com.google.android.gms.ads;

public class StandIn {
    public static final String NAME = "AdMob";
    public static final int COLOR = 0xFF1E8E3E;
    /** The no-fill error code that a load with an empty ad unit id reports. */
    public static final int NO_FILL = 3;
}
