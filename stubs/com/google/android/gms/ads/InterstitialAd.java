// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served). loadAd answers on the main
// thread through the listener set by then: no fill for an empty ad unit id, else loaded (isLoaded
// turns true first). show opens a full-screen placeholder and reports opened, a tap on it as
// leaving the application, then closed when it is dismissed.
package com.google.android.gms.ads;

import android.content.Context;

import adsdk.Placeholder;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(StandIn.NO_FILL);
            } else {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Placeholder.show(context, StandIn.NAME + " interstitial", StandIn.COLOR, () -> adListener.onAdLeftApplication(), () -> adListener.onAdClosed());
        adListener.onAdOpened();
    }
}
