/*
 * Opening the session in the constructor leads to onStarted, which asks the subclass for the ad
 * and keeps it. That ad's callbacks then report load, display, click and dismissal for the view.
 * The fullscreen field is the only mutable state. It stays null until the session has started, so
 * showInterstitial called before then reports a failure instead of showing.
 */
package com.nordenor.android.sdk.listeners;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;

/**
 * Starts a RevMob session and, once it runs, loads the full-screen ad that the subclass creates;
 * showInterstitial shows it.
 */
public abstract class RevMobInterstitialListener extends AbstractAdListener implements RevMobAdsListener {
    private final AbstractAdClientView adClientView;
    private final Activity activity;
    private final String placementId;
    private final RevMob revMob;
    private RevMobFullscreen fullscreen;

    public RevMobInterstitialListener(AbstractAdClientView adClientView, Context context, String placementId, String mediaId) {
        super(AdNetwork.REV_MOB);
        this.adClientView = adClientView;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.placementId = placementId;
        // This object receives the session callbacks; onStarted needs revMob, activity and
        // placementId, which this constructor sets.
        this.revMob = RevMob.open(activity, mediaId, this);
    }

    /**
     * Implementations pass this object as the ad's listener, so the ad's events reach the
     * callbacks below.
     */
    protected abstract RevMobFullscreen create(RevMob revMob, Activity activity, String placementId);

    public void showInterstitial() {
        if (fullscreen != null) {
            fullscreen.show();
        } else {
            // No ad exists yet because the session has not started or did not start, so the
            // attempt is reported as a failed receive.
            onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
        }
    }

    @Override
    public void onStarted() {
        fullscreen = create(revMob, activity, placementId);
    }

    @Override
    public void onNotStarted(String message) {
        // A session that does not start is handled like an ad that was not received: a failed
        // load, then a failure with the same message.
        onAdNotReceived(message);
    }

    @Override
    public void onAdReceived() {
        onLoadedAd(adClientView, true);
    }

    @Override
    public void onAdNotReceived(String message) {
        onLoadedAd(adClientView, false);
        onFailedToReceiveAd(adClientView, message);
    }

    @Override
    public void onAdDisplayed() {
        onReceivedAd(adClientView);
    }

    @Override
    public void onAdClicked() {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onAdDismissed() {
        onClosedAd(adClientView);
    }
}
