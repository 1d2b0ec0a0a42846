/*
 * Maps Facebook banner callbacks onto the SDK's listener events for one ad view. A load is
 * reported as received, a click as the ad-screen event, and an error as a failure.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookAdListener extends AbstractAdListener implements AdListener {

    private final AbstractAdClientView adClientView;

    public FacebookAdListener(AbstractAdClientView adClientView) {
        super(AdNetwork.FACEBOOK);
        this.adClientView = adClientView;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The failure message is the Facebook error text with an "Error: " prefix.
        onFailedToReceiveAd(adClientView, "Error: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onAdClicked(Ad ad) {
        onShowAdScreen(adClientView);
    }
}
