/*
 * Maps Facebook interstitial callbacks onto the SDK's listener events for one ad view. A load
 * reports only onLoadedAd, a display reports received, a dismissal reports closed, a click reports
 * the ad-screen event and an error reports a failure.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialListener extends AbstractAdListener implements InterstitialAdListener {

    private final AbstractAdClientView adClientView;

    public FacebookInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.FACEBOOK);
        this.adClientView = adClientView;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        onFailedToReceiveAd(adClientView, "Error: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Unlike the banner listener, a load is not a receive here; onReceivedAd waits for
        // onInterstitialDisplayed.
        onLoadedAd(adClientView, true);
    }

    @Override
    public void onAdClicked(Ad ad) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        onClosedAd(adClientView);
    }
}
