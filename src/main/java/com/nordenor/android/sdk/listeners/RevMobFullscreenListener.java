/*
 * Supplies the full-screen variant to RevMobInterstitialListener. Once the base class's RevMob
 * session starts, create asks RevMob for a fullscreen ad that reports its events back to this
 * listener.
 */
package com.nordenor.android.sdk.listeners;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.revmob.RevMob;
import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMobFullscreenListener extends RevMobInterstitialListener {

    public RevMobFullscreenListener(AbstractAdClientView adClientView, Context context, String placementId, String mediaId) {
        super(adClientView, context, placementId, mediaId);
    }

    @Override
    protected RevMobFullscreen create(RevMob revMob, Activity activity, String placementId) {
        return revMob.fullscreen(activity, placementId, this);
    }
}
