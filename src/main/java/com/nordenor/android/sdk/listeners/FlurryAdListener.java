/*
 * One listener serves both Flurry banner and interstitial ads, and each callback is overloaded by
 * ad type while reporting to the same ad view. A fetched banner is displayed at once and reported
 * as received. A fetched interstitial reports only loaded, with its readiness, and received waits
 * for onDisplay. On an error of either kind, the Flurry ad is destroyed and a failure carrying the
 * error type and code is reported. Callbacks with empty bodies raise no SDK event.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

public class FlurryAdListener extends AbstractAdListener implements FlurryAdBannerListener, FlurryAdInterstitialListener {

    private final AbstractAdClientView adClientView;

    public FlurryAdListener(AbstractAdClientView adClientView) {
        super(AdNetwork.FLURRY);

        this.adClientView = adClientView;
    }

    @Override
    public void onFetched(FlurryAdBanner flurryAdBanner) {
        AdClientLog.d("AdClientSDK", "FlurryAdBanner ad fetched", null);
        // The banner is shown as soon as it is fetched, and received is reported right after
        // displayAd rather than on onRendered.
        flurryAdBanner.displayAd();
        onReceivedAd(adClientView);
    }

    @Override
    public void onRendered(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onAppExit(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onClicked(FlurryAdBanner flurryAdBanner) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        AdClientLog.d("AdClientSDK", "Banner ad load error - Error type: " + flurryAdErrorType + " Code: " + errorCode, null);
        // The banner is destroyed before the failure is reported, so the failed Flurry object is
        // not kept in use.
        flurryAdBanner.destroy();
        onFailedToReceiveAd(adClientView, "Banner ad load error - Error type: " + flurryAdErrorType + " Code: " + errorCode);
    }

    @Override
    public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
        AdClientLog.d("AdClientSDK", "FlurryAdInterstitial ad fetched", null);
        // The loaded flag is the interstitial's isReady() value rather than a fixed true, so an ad
        // that is fetched but not ready is reported with false.
        onLoadedAd(adClientView, flurryAdInterstitial.isReady());
    }

    @Override
    public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
        // Received is reported on display, after the earlier loaded event from onFetched.
        onReceivedAd(adClientView);
    }

    @Override
    public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
        onClosedAd(adClientView);
    }

    @Override
    public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        AdClientLog.d("AdClientSDK", "flurryAdInterstitial ad load error - Error type: " + flurryAdErrorType + " Code: " + errorCode, null);
        // Same order as the banner path: destroy the interstitial, then report the failure with
        // its error type and code.
        flurryAdInterstitial.destroy();
        onFailedToReceiveAd(adClientView, "flurryAdInterstitial ad load error - Error type: " + flurryAdErrorType + " Code: " + errorCode);
    }
}
