// Stand-in constants for the MoPub SDK (com.mopub), which is an ad service and not served: the
// network's name and colour on the plain placeholders that adsdk.Placeholder draws, and what
// decides fill.
package com.mopub.common;

public class StandIn {
    public static final String NAME = "MoPub";
    public static final int COLOR = 0xFF37474F;
}
