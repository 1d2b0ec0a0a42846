/*
 * Bridges Airpush callbacks to the shared reports, with a 5000 ms timeout that reports failure if
 * no result arrives first. The constructor starts the timer; loads, cache hits and errors cancel
 * it, and the endTimer flag lets only the first received or failed result through. The view is
 * held weakly, so each report first checks that it still exists and drops the event otherwise.
 * Loaded and closed reports are made only for interstitial views.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.airpush.sdk.AdConfig;
import com.airpush.sdk.AdListener;

import java.lang.ref.WeakReference;

public class AirPushListener extends AbstractAdListener implements AdListener {
    /**
     * Set by the first received or failed result; after that onAdLoaded, receivedAd and the
     * private failure method return without reporting.
     */
    private boolean endTimer = false;
    /**
     * Built with the no-argument constructor, so the timeout runs on the looper of the thread that
     * creates this listener.
     */
    private Handler mHandler = new Handler();
    /**
     * Held weakly so this listener does not keep the view alive.
     */
    private final WeakReference<AbstractAdClientView> viewReference;

    public AirPushListener(AbstractAdClientView adClientView) {
        super(AdNetwork.AIR_PUSH);
        this.viewReference = new WeakReference<>(adClientView);
        startTimer();
    }

    @Override
    public void onError(ErrorType errorType, String message) {
        AdClientLog.d("AdClientSDK", "Airpush : onError", null);
        resetTimer();
        // An error whose message contains "ad available in cache" is treated as a success:
        // interstitial views get a loaded report, and the timer was already cancelled above.
        if (message != null && message.contains("ad available in cache")) {

            final AbstractAdClientView adClientView = viewReference.get();
            if(adClientView != null && adClientView.isInterstitial()) {
                onLoadedAd(adClientView, true);
            }
        } else {
            onFailedToReceiveAd("errorType=" + errorType + ",  " + message);
        }
    }

    @Override
    public void onAdLoading() {
        AdClientLog.d("AdClientSDK", "Airpush : onAdLoading", null);
    }

    @Override
    public void onAdLoaded() {
        AdClientLog.d("AdClientSDK", "Airpush : onAdLoaded", null);
        if(!endTimer) {
            AbstractAdClientView adClientView = viewReference.get();
            if(adClientView != null) {
                // Setting the flag and cancelling the timer together keeps a later timeout or
                // error from reporting a failure for this same load.
                endTimer = true;
                resetTimer();
                onReceivedAd(adClientView);
            }
        }
    }

    @Override
    public void onAdExpanded() {
        AdClientLog.d("AdClientSDK", "Airpush : onAdExpanded", null);
        receivedAd(true);
    }

    @Override
    public void onAdClicked() {
        AdClientLog.d("AdClientSDK", "Airpush : onAdClicked", null);
        AbstractAdClientView adClientView = viewReference.get();
        if(adClientView != null) {
            onShowAdScreen(adClientView);
        }
    }

    @Override
    public void onAdCached(AdConfig.AdType adType) {
        AdClientLog.d("AdClientSDK", "Airpush : onAdCached", null);
        AbstractAdClientView adClientView = viewReference.get();
        if(adClientView != null && adClientView.isInterstitial()) {
            onLoadedAd(adClientView, true);
            resetTimer();
        }
    }

    @Override
    public void onAdClosed() {
        AdClientLog.d("AdClientSDK", "Airpush : onAdClosed", null);
        AbstractAdClientView adClientView = viewReference.get();
        if (adClientView != null && adClientView.isInterstitial()) {
            onClosedAd(adClientView);
        }
    }

    private void receivedAd(boolean interstitial) {
        // Unlike onAdLoaded, the flag is set even when the view is gone or its type does not
        // match. Example: for a banner view, onAdExpanded passes true, isInterstitial() is false,
        // so nothing is reported and the timer keeps running, but when it fires its failure is
        // ignored because endTimer is already true.
        if (!endTimer) {
            endTimer = true;
            AbstractAdClientView adClientView = viewReference.get();
            if (adClientView != null && adClientView.isInterstitial() == interstitial) {
                resetTimer();
                onReceivedAd(adClientView);
            }
        }
    }

    private void onFailedToReceiveAd(String message) {
        if (!endTimer) {
            endTimer = true;
            resetTimer();
            AbstractAdClientView adClientView = viewReference.get();
            if (adClientView != null) {
                onFailedToReceiveAd(adClientView, message);
            }
        }
    }

    private void startTimer() {
        // Unless resetTimer removes it first, the runnable reports a failure with an empty message
        // 5000 ms after construction; it is dropped if a result already set endTimer.
        mHandler.postDelayed(runnable, 5000);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onFailedToReceiveAd("");
        }
    };

    private void resetTimer() {
        mHandler.removeCallbacks(runnable);
    }
}
