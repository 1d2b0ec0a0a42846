/*
 * Maps Smaato VAST video callbacks onto the shared reports: ready to show is a successful load,
 * will show is received, opening the landing page is the ad screen and will close is closed.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.smaato.soma.video.VASTAdListener;

public class SmaatoVastListener extends AbstractAdListener implements VASTAdListener {
    private final AbstractAdClientView adClientView;

    public SmaatoVastListener(AbstractAdClientView adClientView) {
        super(AdNetwork.SMAATO);
        this.adClientView = adClientView;
    }


    @Override
    public void onReadyToShow() {
        onLoadedAd(adClientView, true);
    }

    @Override
    public void onWillShow() {
        onReceivedAd(adClientView);
    }

    @Override
    public void onWillOpenLandingPage() {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onWillClose() {
        onClosedAd(adClientView);
    }

    @Override
    public void onFailedToLoadAd() {
        // A load failure reports a load with false before the failure, the same pair the AdMob
        // interstitial listener sends.
        onLoadedAd(adClientView, false);
        onFailedToReceiveAd(adClientView);
    }
}
