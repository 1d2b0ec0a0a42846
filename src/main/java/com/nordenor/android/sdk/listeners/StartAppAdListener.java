/*
 * Maps StartApp ad load and display callbacks onto the shared reports for one ad client view.
 * Receiving an ad reports a load whose success is the ad's isReady state, display counts as
 * received, hiding as closed and a click as the ad screen; a failed display reports nothing.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;

public class StartAppAdListener extends AbstractAdListener implements AdDisplayListener, AdEventListener {

    private final AbstractAdClientView adClientView;

    public StartAppAdListener(AbstractAdClientView adClientView) {
        super(AdNetwork.START_APP);
        this.adClientView = adClientView;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        onLoadedAd(adClientView, ad.isReady());
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        // Passing the view selects the inherited overload, so this override does not call itself.
        onFailedToReceiveAd(adClientView);
    }

    @Override
    public void adHidden(Ad ad) {
        onClosedAd(adClientView);
    }

    @Override
    public void adDisplayed(Ad ad) {
        onReceivedAd(adClientView);
    }

    @Override
    public void adClicked(Ad ad) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void adNotDisplayed(Ad ad) {

    }
}
