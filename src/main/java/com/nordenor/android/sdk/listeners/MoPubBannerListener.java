/*
 * Forwards MoPub banner callbacks to the shared AbstractAdListener handling for one client view,
 * tagged as MO_PUB.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * MoPub banner events. A loaded banner counts as received directly, and a click reports the ad
 * screen.
 */
public class MoPubBannerListener extends AbstractAdListener implements MoPubView.BannerAdListener {

    private final AbstractAdClientView adClientView;

    public MoPubBannerListener(AbstractAdClientView adClientView) {
        super(AdNetwork.MO_PUB);
        this.adClientView = adClientView;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // The message is the error code's string form behind an Error: prefix, and
        // AbstractAdListener passes it on to the view's failure handling.
        onFailedToReceiveAd(adClientView, "Error: " + errorCode);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        onShowAdScreen(adClientView);
    }
}
