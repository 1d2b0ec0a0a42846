// Stand-in for Appnext's full-screen video (com.appnext.ads.fullscreen.FullScreenVideo), an ad
// service that is not served: it loads and shows like the Interstitial stand-in, under its own name.
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;

public class FullScreenVideo extends Interstitial {
    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected String getLabel() {
        return "Appnext video";
    }
}
