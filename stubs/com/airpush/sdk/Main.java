// Stand-in for the AirPush SDK's full-screen ad entry point (an ad service that is not served):
// a started ad is cached (onAdCached) when the configuration fills, or fails; showCachedAd shows
// it as a placeholder dialog (expanded), a tap is a click and its dismissal reports closed.
package com.airpush.sdk;

import android.app.Activity;
import android.graphics.Color;

import adsdk.Placeholder;

public class Main {
    private final Activity activity;
    private boolean cached;
    private AdConfig.AdType cachedType;

    public Main(Activity activity, AdListener listener) {
        this.activity = activity;
    }

    public void startInterstitialAd(final AdConfig.AdType adType, final AdListener listener) {
        final boolean fill = AdConfig.fills();
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoading();
                cached = fill;
                cachedType = adType;
                if (cached) listener.onAdCached(adType);
                else listener.onError(AdListener.ErrorType.NO_AD, "no ad to serve");
            }
        });
    }

    public void start360BannerAd(AdListener listener) {
        startInterstitialAd(null, listener);
    }

    public void remove360BannerAd(AdListener listener) {
        cached = false;
    }

    public void showCachedAd(AdConfig.AdType adType, final AdListener listener) throws Exception {
        if (!cached || adType != cachedType) throw new Exception("no ad available in cache for " + adType);
        cached = false;
        Placeholder.show(activity, "AirPush", Color.rgb(123, 31, 162), new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
        listener.onAdExpanded();
    }
}
