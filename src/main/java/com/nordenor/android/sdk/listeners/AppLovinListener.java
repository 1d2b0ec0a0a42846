/*
 * Maps AppLovin load, display, click and video callbacks onto the shared reports for one ad client
 * view. A load itself is not reported; only display counts as received, hiding as closed and a
 * click as the ad screen. Load failures report without the error code.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinListener extends AbstractAdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener
        , AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener{

    private AbstractAdClientView adClientView;

    public AppLovinListener(AbstractAdClientView adClientView) {
        super(AdNetwork.APPLOVIN);
        this.adClientView = adClientView;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }


    @Override
    public void failedToReceiveAd(int errorCode) {
        onFailedToReceiveAd(adClientView);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        onReceivedAd(adClientView);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        onClosedAd(adClientView);
    }

    /**
     * Video start and end, including the viewed percentage and completion flag, produce no report.
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {

    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        onShowAdScreen(adClientView);
    }
}
