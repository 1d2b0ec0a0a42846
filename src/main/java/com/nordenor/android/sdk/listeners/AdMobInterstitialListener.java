/*
 * Forwards Google Mobile Ads interstitial events to an AD_MOB-tagged delegate for one ad client
 * view. Unlike the banner listener, a load reports onLoadedAd with the interstitial's own state,
 * opening counts as received, leaving the application counts as the ad screen, and closing reports
 * closed.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialListener extends AdListener {

    private final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.AD_MOB) {
    };
    private final InterstitialAd interstitial;
    private final AbstractAdClientView adClientView;

    public AdMobInterstitialListener(AbstractAdClientView adClientView, InterstitialAd interstitial) {
        this.adClientView = adClientView;
        this.interstitial = interstitial;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failure first reports a load with false and then the failure itself; onAdFailed
        // repeats the same pair with a fixed message instead of an error code.
        delegate.onLoadedAd(adClientView, false);
        delegate.onFailedToReceiveAd(adClientView, "Error: " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        // Passes the interstitial's isLoaded state rather than a constant true.
        delegate.onLoadedAd(adClientView, interstitial.isLoaded());
    }

    @Override
    public void onAdOpened() {
        delegate.onReceivedAd(adClientView);
    }

    @Override
    public void onAdLeftApplication() {
        delegate.onShowAdScreen(adClientView);
    }

    @Override
    public void onAdClosed() {
        delegate.onClosedAd(adClientView);
    }

    public void onAdFailed() {
        delegate.onLoadedAd(adClientView, false);
        delegate.onFailedToReceiveAd(adClientView, "onAdFailed");
    }

}
