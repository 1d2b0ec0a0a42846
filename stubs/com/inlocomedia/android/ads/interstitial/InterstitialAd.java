// Stand-in for the InLocoMedia SDK's interstitial (an ad service that is not served): loadAd
// answers on the main thread through its listener; show opens a placeholder dialog (opened), a
// tap on it leaves the application, and its dismissal reports closed.
package com.inlocomedia.android.ads.interstitial;

import android.content.Context;
import android.graphics.Color;

import adsdk.Placeholder;

import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.AdRequest;

public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener = new InterstitialAdListener();
    private boolean ready;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setRequestTimeout(int seconds) {
        // The stand-in answers at once, well within any timeout.
    }

    public void loadAd(AdRequest request) {
        final AdError error = request.error();
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                ready = error == null;
                if (ready) listener.onAdReady(InterstitialAd.this);
                else listener.onAdError(InterstitialAd.this, error);
            }
        });
    }

    public void show() {
        if (!ready) return;
        ready = false;
        Placeholder.show(context, "InLocoMedia", Color.rgb(230, 81, 0), new Runnable() {
            @Override
            public void run() {
                listener.onAdLeftApplication(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(InterstitialAd.this);
            }
        });
        listener.onAdOpened(InterstitialAd.this);
    }
}
