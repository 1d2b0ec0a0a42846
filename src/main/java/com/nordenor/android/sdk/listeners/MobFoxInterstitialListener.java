/*
 * Turns MobFox interstitial callbacks into the shared reporting methods of AbstractAdListener,
 * always for the one view given at construction. A failed interstitial reports a failed load first
 * and then a failed receive with the exception's message.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

public class MobFoxInterstitialListener extends AbstractAdListener implements InterstitialAdListener {
    private final AbstractAdClientView adClientView;

    public MobFoxInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.MOB_FOX);
        this.adClientView = adClientView;
    }

    @Override
    public void onInterstitialLoaded(InterstitialAd interstitial) {
        onLoadedAd(adClientView, true);
    }

    @Override
    public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {
        // The exception's message may be null; it is passed on as it is.
        onLoadedAd(adClientView, false);
        onFailedToReceiveAd(adClientView, e.getMessage());
    }

    @Override
    public void onInterstitialShown(InterstitialAd interstitial) {
        // Here a received ad means the interstitial was shown, not loaded, and a click reports the
        // ad screen.
        onReceivedAd(adClientView);
    }

    @Override
    public void onInterstitialClicked(InterstitialAd interstitial) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onInterstitialClosed(InterstitialAd interstitial) {
        onClosedAd(adClientView);
    }
}
