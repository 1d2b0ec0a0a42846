// Stand-in for Facebook's Audience Network banner AdView (not served): a placeholder view with the
// network's name. loadAd answers on the main thread: no fill for an empty placement id, else
// loaded. A tap reports a click.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

import adsdk.Placeholder;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        Placeholder.style(this, StandIn.NAME + " " + adSize.getHeight(), StandIn.COLOR, () -> {
            if (adListener != null) {
                adListener.onAdClicked(this);
            }
        });
    }

    public void setAdListener(AdListener adListener) {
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
                adListener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
