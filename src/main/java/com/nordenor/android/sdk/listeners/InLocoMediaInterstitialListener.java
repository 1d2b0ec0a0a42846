/*
 * Forwards In Loco Media interstitial callbacks to a delegate listener tagged IN_LOCO_MEDIA for
 * one ad view. The delegate is a field because this class already extends InterstitialAdListener.
 * Ready is reported as loaded, opened as received, closed as closed, leaving the app as the
 * ad-screen event and an error as a failure.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.interstitial.InterstitialAd;
import com.inlocomedia.android.ads.interstitial.InterstitialAdListener;

public class InLocoMediaInterstitialListener extends InterstitialAdListener {

    private final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.IN_LOCO_MEDIA) {
    };

    private final AbstractAdClientView adClientView;

    public InLocoMediaInterstitialListener(AbstractAdClientView adClientView) {
        this.adClientView = adClientView;
    }

    public void onAdReady(InterstitialAd interstitialAd) {
        // Ready is reported as loaded with true; received waits until the interstitial is opened.
        delegate.onLoadedAd(adClientView, true);
    }

    public void onAdError(InterstitialAd interstitialAd, AdError adError) {
        // The failure message is the error's enum constant name.
        delegate.onFailedToReceiveAd(adClientView, adError.name());
    }

    public void onAdOpened(InterstitialAd interstitialAd) {
        delegate.onReceivedAd(adClientView);
    }

    public void onAdClosed(InterstitialAd interstitialAd) {
        delegate.onClosedAd(adClientView);
    }

    public void onAdLeftApplication(InterstitialAd interstitialAd) {
        delegate.onShowAdScreen(adClientView);
    }
}
