/*
 * Forwards MoPub interstitial callbacks for one client view to AbstractAdListener under MO_PUB, so
 * the view goes through the same load, show, click and close reporting as other networks.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitial events. Load reports onLoadedAd, showing reports onReceivedAd, a click reports
 * the ad screen and dismissing reports onClosedAd.
 */
public class MoPubInterstitialListener extends AbstractAdListener implements MoPubInterstitial.InterstitialAdListener {

    private final AbstractAdClientView adClientView;

    public MoPubInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.MO_PUB);
        this.adClientView = adClientView;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Ready is always passed as true; a load failure reaches the view through
        // onInterstitialFailed instead.
        onLoadedAd(adClientView, true);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // The failure message is the MoPub error code's string form after an Error: prefix.
        onFailedToReceiveAd(adClientView, "Error: " + errorCode);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        onClosedAd(adClientView);
    }
}
