// Stand-in for the InMobi SDK's entry point (com.inmobi.sdk.InMobiSdk), an ad service that is not
// served: init keeps the account id that the stand-in's loads answer with.
package com.inmobi.sdk;

import android.content.Context;

import com.inmobi.ads.StandIn;

public class InMobiSdk {
    public static void init(Context context, String accountId) {
        StandIn.accountId = accountId;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
