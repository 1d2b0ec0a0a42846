// Stand-in for the MoPub SDK's NativeAd (not served): holds the loaded ad; its (non-public)
// impression and click handlers, which the adapter calls by reflection, have nothing to send.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    private final BaseNativeAd baseNativeAd;

    NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    private void recordImpression(View view) {
    }

    private void handleClick(View view) {
    }

    public void destroy() {
    }
}
