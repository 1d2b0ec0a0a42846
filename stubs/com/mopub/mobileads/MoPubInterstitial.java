// Stand-in for the MoPub SDK's MoPubInterstitial (not served). load answers on the main thread
// through the InterstitialAdListener: no fill for an empty ad unit id, else loaded. show opens a
// full-screen placeholder and reports shown, a tap on it as clicked, then dismissed when it is
// closed.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.StandIn;

import adsdk.Placeholder;

public class MoPubInterstitial {
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setTesting(boolean testing) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (Placeholder.isEmpty(adUnitId)) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean show() {
        if (!ready || destroyed) {
            return false;
        }
        ready = false;
        Placeholder.show(activity, StandIn.NAME + " interstitial", StandIn.COLOR, () -> listener.onInterstitialClicked(this), () -> listener.onInterstitialDismissed(this));
        listener.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
