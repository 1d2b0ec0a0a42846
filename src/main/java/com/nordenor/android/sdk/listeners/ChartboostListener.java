/*
 * Turns Chartboost interstitial callbacks into the SDK's generic ad events for one ad view. Each
 * callback logs its location or error, then forwards to a delegate listener tagged CHARTBOOST. The
 * delegate is a field rather than a superclass because this class already extends
 * ChartboostDelegate. Caching is reported as loaded, display as received, a click as the ad-screen
 * event, and both dismiss and close as closed.
 */
package com.nordenor.android.sdk.listeners;

import android.app.Activity;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostListener extends ChartboostDelegate {

    /**
     * The anonymous subclass has an empty body, so every event uses AbstractAdListener's own
     * handling under the CHARTBOOST network tag.
     */
    private final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.CHARTBOOST) {
    };

    private AbstractAdClientView adClientView;

    public ChartboostListener(AbstractAdClientView adClientView) {
        this.adClientView = adClientView;
    }

    @Override
    public void didCacheInterstitial(String location) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didCacheInterstitial " + location, null);
        // A cached interstitial is reported as loaded with the flag set to true; received is not
        // reported until the ad is displayed.
        delegate.onLoadedAd(adClientView, true);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didFailToLoadInterstitial " + location + ",  error: " + error.toString(), null);
        delegate.onFailedToReceiveAd(adClientView, error.toString());
    }


    @Override
    public void didDismissInterstitial(String location) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didDismissInterstitial " + location, null);
        delegate.onClosedAd(adClientView);
    }

    @Override
    public void didCloseInterstitial(String location) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didCloseInterstitial " + location, null);
        // This forwards the same closed event as didDismissInterstitial, so if Chartboost fires
        // both for one ad, onClosedAd runs once for each.
        delegate.onClosedAd(adClientView);
    }

    @Override
    public void didClickInterstitial(String location) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didClickInterstitial " + location, null);
        delegate.onShowAdScreen(adClientView);
    }

    @Override
    public void didDisplayInterstitial(String location) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didDisplayInterstitial " + location, null);
        // Received is tied to display, not to caching, so a received event means the interstitial
        // was actually shown.
        delegate.onReceivedAd(adClientView);
    }

    @Override
    public void didPauseClickForConfirmation(Activity currentActivity) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didPauseClickForConfirmation " + currentActivity, null);
        // This only logs and keeps Chartboost's default handling through super; no SDK event is
        // raised.
        super.didPauseClickForConfirmation(currentActivity);
    }

    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        AdClientLog.d("AdClientSDK", "[Chartboost]: didFailToRecordClick error: " + error.name() + ", uri = " + uri, null);
        // This also only logs and defers to super; a failed click record does not reach the SDK
        // listener.
        super.didFailToRecordClick(uri, error);
    }

}
