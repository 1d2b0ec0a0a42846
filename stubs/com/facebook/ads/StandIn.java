// Stand-in constants for Facebook's Audience Network SDK (com.facebook.ads), which is an ad service
// and not served: the network's name and colour on the plain placeholders that adsdk.Placeholder
// draws, and what decides fill.
package com.facebook.ads;

public class StandIn {
    public static final String NAME = "Facebook";
    public static final int COLOR = 0xFF3B5998;
}
