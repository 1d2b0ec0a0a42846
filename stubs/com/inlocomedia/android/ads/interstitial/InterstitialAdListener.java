// Stand-in for the InLocoMedia SDK's interstitial listener class (an ad service that is not served).
package com.inlocomedia.android.ads.interstitial;

import com.inlocomedia.android.ads.AdError;

public class InterstitialAdListener {
    public void onAdReady(InterstitialAd interstitialAd) {
    }

    public void onAdError(InterstitialAd interstitialAd, AdError adError) {
    }

    public void onAdOpened(InterstitialAd interstitialAd) {
    }

    public void onAdClosed(InterstitialAd interstitialAd) {
    }

    public void onAdLeftApplication(InterstitialAd interstitialAd) {
    }
}
