// Stand-in for the MobFox SDK's interstitial (an ad service that is not served): load answers on
// the main thread through its listener, with no fill when the inventory hash is empty; show opens
// a placeholder dialog (shown), a tap on it is a click and its dismissal reports closed.
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.graphics.Color;

import adsdk.Placeholder;

public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;
    private String inventoryHash;
    private boolean loaded;
    private boolean paused;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                loaded = !Placeholder.isEmpty(inventoryHash);
                if (loaded) listener.onInterstitialLoaded(InterstitialAd.this);
                else listener.onInterstitialFailed(InterstitialAd.this, new Exception("no fill"));
            }
        });
    }

    public void show() {
        if (!loaded || paused) return;
        loaded = false;
        Placeholder.show(context, "MobFox", Color.rgb(46, 125, 50), new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClicked(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClosed(InterstitialAd.this);
            }
        });
        listener.onInterstitialShown(this);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
