// Stand-in for the InLocoMedia SDK's banner listener class (an ad service that is not served).
package com.inlocomedia.android.ads;

public class AdViewListener {
    public void onAdViewReady(AdView adView) {
    }

    public void onAdLeftApplication(AdView adView) {
    }

    public void onAdError(AdView adView, AdError adError) {
    }
}
