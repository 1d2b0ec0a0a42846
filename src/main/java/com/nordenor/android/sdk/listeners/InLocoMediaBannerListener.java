/*
 * Forwards In Loco Media banner callbacks to a delegate listener tagged IN_LOCO_MEDIA for one ad
 * view. The delegate is a field because this class already extends AdViewListener. A ready view is
 * reported as received, leaving the app as the ad-screen event and an error as a failure.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.AdView;
import com.inlocomedia.android.ads.AdViewListener;

public class InLocoMediaBannerListener extends AdViewListener {

    private final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.IN_LOCO_MEDIA) {
    };

    private final AbstractAdClientView adClientView;

    public InLocoMediaBannerListener(AbstractAdClientView adClientView) {
        this.adClientView = adClientView;
    }

    public void onAdViewReady(AdView adView) {
        delegate.onReceivedAd(adClientView);
    }

    public void onAdLeftApplication(AdView adView) {
        delegate.onShowAdScreen(adClientView);
    }

    public void onAdError(AdView adView, AdError adError) {
        // The failure message is the error's enum constant name.
        delegate.onFailedToReceiveAd(adClientView, adError.name());
    }
}
