// Stand-in constants for the AppLovin SDK (com.applovin), which is an ad service and not served:
// the network's name and colour on the plain placeholders that adsdk.Placeholder draws, and what
// decides fill.
package com.applovin.sdk;

public class StandIn {
    public static final String NAME = "AppLovin";
    public static final int COLOR = 0xFF00796B;
}
