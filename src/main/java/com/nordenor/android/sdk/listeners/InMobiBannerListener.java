/*
 * Reports InMobi banner load outcomes, guarded by a watchdog that startTimer arms. If neither load
 * success nor load failure arrives within 5000 ms, the posted runnable reports a failure with an
 * empty message. The endTimer flag makes the outcome one-shot: whichever of success, failure or
 * timeout comes first sets it and cancels the runnable, and later outcomes are dropped. Other
 * callbacks only log, except leaving the app, which raises the ad-screen event.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public class InMobiBannerListener extends AbstractAdListener implements InMobiBanner.BannerAdListener {

    private final AbstractAdClientView adClientView;
    /**
     * This flag is only ever set to true, so one instance settles a single load; a new request
     * needs a new listener.
     */
    private boolean endTimer = false;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this listener must be
     * created on a thread that has one, such as the main thread.
     */
    Handler mHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A timeout is reported as a failure with an empty message.
            didFailed("");
        }
    };

    public InMobiBannerListener(AbstractAdClientView adClientView) {
        super(AdNetwork.IN_MOBI_V3);
        this.adClientView = adClientView;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdLoadSucceeded", null);
        if (!endTimer) {
            // The timer is cancelled and the flag set before forwarding, so the watchdog cannot
            // also report a failure afterwards.
            resetTimer();
            onReceivedAd(adClientView);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdLoadFailed", null);
        if (!endTimer) {
            resetTimer();
            onFailedToReceiveAd(adClientView, inMobiAdRequestStatus.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdDisplayed", null);
    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdDismissed", null);
    }

    @Override
    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdInteraction", null);
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        AdClientLog.d("AdClientSDK", "[InMobi] onUserLeftApplication", null);
        onShowAdScreen(adClientView);
    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        AdClientLog.d("AdClientSDK", "[InMobi] onAdRewardActionCompleted", null);
    }


    /**
     * This is the shared failure path for the timeout; the endTimer check keeps it from firing
     * after a success or an earlier failure.
     */
    private void didFailed(String msg) {
        if (!endTimer) {
            resetTimer();
            onFailedToReceiveAd(adClientView, msg);
        }
    }

    /**
     * The runnable fires after 5000 ms unless resetTimer removes it first. If this is never
     * called, there is no timeout at all.
     */
    public void startTimer() {
        mHandler.postDelayed(runnable, 5000);
    }

    /**
     * Because this is public, an outside call also suppresses any later load success or failure
     * report from this listener.
     */
    public void resetTimer() {
        endTimer = true;
        mHandler.removeCallbacks(runnable);
    }
}
