// Stand-in for the Google Mobile Ads SDK's banner AdView (not served): a placeholder view with the
// network's name. loadAd answers on the main thread: no fill for an empty ad unit id, else loaded.
// A tap opens the ad (onAdOpened).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

import adsdk.Placeholder;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        Placeholder.style(this, StandIn.NAME, StandIn.COLOR, () -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setText(StandIn.NAME + " " + adSize.getWidth() + "x" + adSize.getHeight());
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Placeholder.post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (Placeholder.isEmpty(adUnitId) || adSize == null) {
                adListener.onAdFailedToLoad(StandIn.NO_FILL);
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
