// Stand-in for the AirPush SDK's banner view (an ad service that is not served): a plain
// placeholder; loadAd answers on the main thread (loading, then loaded or no ad when the
// configuration lacks an app id or API key); a tap on it is a click.
package com.airpush.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import adsdk.Placeholder;

public class AdView extends TextView {
    private final AdListener listener;

    public AdView(Activity activity, final AdListener listener) {
        super(activity);
        this.listener = listener;
        Placeholder.style(this, "AirPush", Color.rgb(123, 31, 162), new Runnable() {
            @Override
            public void run() {
                AdView.this.listener.onAdClicked();
            }
        });
    }

    public static void setAdListener(AdListener listener) {
        // Each view reports to the listener it was made with.
    }

    public void setBannerType(String bannerType) {
        // The placeholder looks the same for every banner type.
    }

    public void setPlacementType(String placementType) {
        // Inline or not, the placeholder stays where the app puts it.
    }

    public void loadAd() {
        final boolean fill = AdConfig.fills();
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoading();
                if (fill) listener.onAdLoaded();
                else listener.onError(AdListener.ErrorType.NO_AD, "no ad to serve");
            }
        });
    }
}
