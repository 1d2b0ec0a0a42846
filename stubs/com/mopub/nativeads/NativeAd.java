// Stand-in for the MoPub SDK's NativeAd (not served): holds the loaded ad and counts the
// impression and clicks that its (non-public) handlers record.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    private final BaseNativeAd baseNativeAd;
    private boolean impressionRecorded;
    private int clicks;
    private boolean destroyed;

    NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    private void recordImpression(View view) {
        if (!destroyed) {
            impressionRecorded = true;
        }
    }

    private void handleClick(View view) {
        if (!destroyed) {
            clicks++;
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
