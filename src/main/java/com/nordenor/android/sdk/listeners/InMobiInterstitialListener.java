/*
 * Reports InMobi interstitial outcomes, guarded by a watchdog that startTimer arms. If no load
 * outcome arrives within 5000 ms, the posted runnable reports a failure with an empty message. The
 * endTimer flag lets only the first of load success, load failure or timeout be reported. Display
 * also stops the timer and reports received without checking the flag. Dismissal reports closed,
 * and leaving the app reports the ad-screen event.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiInterstitialListener extends AbstractAdListener implements InMobiInterstitial.InterstitialAdListener {

    private final AbstractAdClientView adClientView;
    /**
     * This flag is only ever set to true, so a listener instance settles one load.
     */
    private boolean endTimer = false;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this listener must be
     * built on a thread that has one.
     */
    Handler mHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            didFailed("");
        }
    };

    public InMobiInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.IN_MOBI_V3);
        this.adClientView = adClientView;
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdRewardActionCompleted", null);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial ad) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdDisplayed", null);
        // Display cancels any pending timeout and sets the flag, but received is reported
        // unconditionally, even if a load outcome was already reported.
        resetTimer();
        onReceivedAd(adClientView);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdDismissed", null);
        onClosedAd(adClientView);
    }

    @Override
    public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdInteraction", null);
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdLoadSucceeded", null);
        if (!endTimer) {
            resetTimer();
            // Loaded is reported only when no failure or timeout came first.
            onLoadedAd(adClientView, true);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdLoadFailed", null);
        // The failure goes through didFailed, so it is dropped if a success or the timeout already
        // settled this load.
        didFailed(status.getMessage());
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial ad) {
        AdClientLog.d("AdClientSDK", "[InMobi] onUserLeftApplication", null);
        onShowAdScreen(adClientView);
    }

    private void didFailed(String msg) {
        if (!endTimer) {
            resetTimer();
            onFailedToReceiveAd(adClientView, msg);
        }
    }

    /**
     * The runnable fires after 5000 ms unless resetTimer removes it first; without this call there
     * is no timeout.
     */
    public void startTimer() {
        mHandler.postDelayed(runnable, 5000);
    }

    /**
     * Because this is public, an outside call also blocks later load success or failure reports
     * from this listener.
     */
    public void resetTimer() {
        endTimer = true;
        mHandler.removeCallbacks(runnable);
    }
}
