// Stand-in for Avocarrot's native ad listener (com.avocarrot.androidsdk.AvocarrotCustomListener),
// not served: each callback does nothing by default.
package com.avocarrot.androidsdk;

import java.util.List;

public abstract class AvocarrotCustomListener {
    public void onAdLoaded(List<CustomModel> list) {
    }

    public void onAdError(AdError adError) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
