/*
 * Adapts MiterixInterstitialView events to AbstractAdListener for one client view, tagged as the
 * MITERIX network.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.miterix.api.ads.sdk.MiterixErrorCode;
import com.miterix.api.ads.sdk.MiterixInterstitialView;

/**
 * A loaded video counts as loaded, showing it as received; the error's name becomes the failure
 * message.
 */
public class MiterixInterstitialListener extends AbstractAdListener implements MiterixInterstitialView.MiterixInterstitialAdListener {

    private final AbstractAdClientView adClientView;

    public MiterixInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.MITERIX);
        this.adClientView = adClientView;
    }

    @Override
    public void onInterstitialLoaded(MiterixInterstitialView view) {
        onLoadedAd(adClientView, true);
    }

    @Override
    public void onInterstitialFailed(MiterixInterstitialView view, MiterixErrorCode errorCode) {
        // errorCode.name() gives messages such as NETWORK_ERROR or INVALID_AD, with no Error:
        // prefix as in the MoPub listeners.
        onFailedToReceiveAd(adClientView, errorCode.name());
    }

    @Override
    public void onInterstitialShown(MiterixInterstitialView view) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onInterstitialClicked(MiterixInterstitialView view) {
        // Playback clicks arrive here through the interstitial's video listener; repeats are not
        // filtered for client views.
        onShowAdScreen(adClientView);
    }

    @Override
    public void onInterstitialDismissed(MiterixInterstitialView view) {
        // Reached only from the close cross in MiterixInterstitialView, which has already removed
        // the frame when this runs.
        onClosedAd(adClientView);
    }
}
