// Stand-in for Facebook's Audience Network InterstitialAd (not served). loadAd answers on the main
// thread: no fill for an empty placement id, else loaded. show opens a full-screen placeholder and
// reports displayed, a tap on it as clicked, then dismissed when it is closed.
package com.facebook.ads;

import android.content.Context;

import adsdk.Placeholder;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (Placeholder.isEmpty(placementId)) {
                adListener.onError(this, AdError.NO_FILL);
            } else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        Placeholder.show(context, StandIn.NAME + " interstitial", StandIn.COLOR, () -> adListener.onAdClicked(this), () -> adListener.onInterstitialDismissed(this));
        adListener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
