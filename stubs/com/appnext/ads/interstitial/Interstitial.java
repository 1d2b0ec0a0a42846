// Stand-in for Appnext's interstitial (com.appnext.ads.interstitial.Interstitial), an ad service
// that is not served. loadAd answers on the main thread: an error when the placement id is empty
// (no fill), else loaded. showAd shows a full-screen placeholder dialog, reports opened, and closed
// when the dialog is dismissed.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.graphics.Color;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import adsdk.Placeholder;

public class Interstitial {
    private final Context context;
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdClicked onAdClicked;
    private OnAdError onAdError;
    private OnAdClosed onAdClosed;
    private OnAdOpened onAdOpened;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void setOnAdClickedCallback(OnAdClicked onAdClicked) {
        this.onAdClicked = onAdClicked;
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void setOnAdOpenedCallback(OnAdOpened onAdOpened) {
        this.onAdOpened = onAdOpened;
    }

    /** The word shown on the placeholder. */
    protected String getLabel() {
        return "Appnext";
    }

    /**
     * Fill here depends only on whether the placement id is empty, whereas Appnext's loadAd
     * requests an ad from its servers.
     */
    public void loadAd() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(placementId)) {
                    if (onAdError != null) {
                        onAdError.adError("No Ads");
                    }
                    return;
                }
                loaded = true;
                if (onAdLoaded != null) {
                    onAdLoaded.adLoaded();
                }
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            if (onAdError != null) {
                onAdError.adError("Ad not ready");
            }
            return;
        }
        loaded = false;
        Placeholder.show(context, getLabel(), Color.rgb(0x1b, 0x4f, 0x72), new Runnable() {
            @Override
            public void run() {
                if (onAdClicked != null) {
                    onAdClicked.adClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (onAdClosed != null) {
                    onAdClosed.onAdClosed();
                }
            }
        });
        if (onAdOpened != null) {
            onAdOpened.adOpened();
        }
    }
}
