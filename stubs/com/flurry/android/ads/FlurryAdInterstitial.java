// Stand-in for Flurry's interstitial (com.flurry.android.ads.FlurryAdInterstitial), an ad service
// that is not served. fetchAd answers on the main thread (no fill when the ad space or API key is
// empty); displayAd shows a full-screen placeholder dialog and reports display, a tap on it as a
// click, then close when the dialog is dismissed.
package com.flurry.android.ads;

import android.content.Context;
import android.graphics.Color;

import com.flurry.android.FlurryAgent;

import adsdk.Placeholder;

public class FlurryAdInterstitial {
    private final Context context;
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        final boolean fill = !Placeholder.isEmpty(adSpace)
                && !Placeholder.isEmpty(FlurryAgent.getApiKey());
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ready = fill;
                if (fill) {
                    listener.onFetched(FlurryAdInterstitial.this);
                } else {
                    listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.NO_FILL, 0);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready) {
            if (listener != null) {
                listener.onError(this, FlurryAdErrorType.NOT_READY, 0);
            }
            return;
        }
        ready = false;
        Placeholder.show(context, "Flurry", Color.rgb(0x2a, 0x6f, 0xb5), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClicked(FlurryAdInterstitial.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClose(FlurryAdInterstitial.this);
                }
            }
        });
        if (listener != null) {
            listener.onDisplay(this);
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
