/*
 * Forwards Google Mobile Ads banner events to an anonymous AbstractAdListener tagged AD_MOB,
 * because this class extends the SDK's AdListener and so cannot also extend AbstractAdListener. A
 * load counts as received, opening counts as the ad screen, and a failure passes the numeric code
 * as text, e.g. code 3 gives "Error: 3".
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.google.android.gms.ads.AdListener;

public class AdMobBannerListener extends AdListener {

    private final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.AD_MOB) {
    };
    private final AbstractAdClientView adClientView;

    public AdMobBannerListener(AbstractAdClientView adClientView) {
        this.adClientView = adClientView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        delegate.onFailedToReceiveAd(adClientView, "Error: " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        delegate.onReceivedAd(adClientView);
    }

    @Override
    public void onAdOpened() {
        delegate.onShowAdScreen(adClientView);
    }
}
