// Stand-in for the InMobi SDK's InMobiInterstitial (not served). load answers on the main thread:
// no fill without an account id or placement id, else loaded. show opens a full-screen
// placeholder and reports displayed, a tap on it as the user leaving the application, then
// dismissed when it is closed.
package com.inmobi.ads;

import android.content.Context;

import java.util.Map;

import adsdk.Placeholder;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        boolean noFill = StandIn.noFill(placementId);
        Placeholder.post(() -> {
            if (noFill) {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.NO_FILL);
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Placeholder.show(context, StandIn.NAME + " interstitial", StandIn.COLOR, () -> listener.onUserLeftApplication(this), () -> listener.onAdDismissed(this));
        listener.onAdDisplayed(this);
    }

    public interface InterstitialAdListener {
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
