package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;

import io.presage.AdHandler;

/**
 * Presage shows its interstitial as soon as it finds one, so a found ad is loaded and shown at
 * once.
 */
public class OguryListener extends AbstractAdListener implements AdHandler {
    private final AbstractAdClientView adClientView;

    public OguryListener(AbstractAdClientView adClientView) {
        super(AdNetwork.OGURY);
        this.adClientView = adClientView;
    }

    @Override
    public void onFill() {
        onLoadedAd(adClientView, true);
    }

    @Override
    public void onNoFill() {
        onLoadedAd(adClientView, false);
        onFailedToReceiveAd(adClientView, "No ad found");
    }

    @Override
    public void onAdShown() {
        onReceivedAd(adClientView);
    }

    @Override
    public void onAdClosed() {
        onClosedAd(adClientView);
    }
}
