// Stand-in for Avocarrot's native ad loader (com.avocarrot.androidsdk.AvocarrotCustom), an ad
// service that is not served. loadAd answers the listener on the main thread: an error when the API
// key or placement is empty (no fill), else one ad. bindView reports the impression once per ad;
// handleClick reports the click.
package com.avocarrot.androidsdk;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adsdk.Placeholder;

public class AvocarrotCustom {
    private final String apiKey;
    private final String placement;
    private final List<CustomModel> impressed = new ArrayList<>();
    private AvocarrotCustomListener listener;

    public AvocarrotCustom(Activity activity, String apiKey, String placement) {
        this.apiKey = apiKey;
        this.placement = placement;
    }

    public void setListener(AvocarrotCustomListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (Placeholder.isEmpty(apiKey) || Placeholder.isEmpty(placement)) {
                    listener.onAdError(new AdError("No fill"));
                    return;
                }
                listener.onAdLoaded(Collections.singletonList(new CustomModel("Avocarrot ad",
                        "avocarrot://impression/" + placement, "https://avocarrot-standin.invalid/adchoices/" + placement)));
            }
        });
    }

    public void bindView(CustomModel model, View view, Object unused) {
        if (listener != null && !impressed.contains(model)) {
            impressed.add(model);
            listener.onAdImpression();
        }
    }

    public void handleClick(CustomModel model) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
