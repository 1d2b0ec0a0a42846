// Stand-in constants for the InMobi SDK (com.inmobi.ads), which is an ad service and not served:
// the network's name and colour on the plain placeholders that adsdk.Placeholder draws, and what
// decides fill.
package com.inmobi.ads;

import adsdk.Placeholder;

public class StandIn {
    public static final String NAME = "InMobi";
    public static final int COLOR = 0xFFD84315;
    /** What InMobiSdk.init was last given; loads are no fill until an account id is given. */
    public static String accountId;

    public static boolean noFill(long placementId) {
        return Placeholder.isEmpty(accountId) || placementId <= 0;
    }
}
