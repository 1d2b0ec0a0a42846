// Stand-in for the MobFox SDK's interstitial listener (an ad service that is not served).
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {
    void onInterstitialLoaded(InterstitialAd interstitial);

    void onInterstitialFailed(InterstitialAd interstitial, Exception e);

    void onInterstitialShown(InterstitialAd interstitial);

    void onInterstitialClicked(InterstitialAd interstitial);

    void onInterstitialClosed(InterstitialAd interstitial);
}
