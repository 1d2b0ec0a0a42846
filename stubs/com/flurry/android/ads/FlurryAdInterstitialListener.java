// Stand-in for Flurry's interstitial listener (com.flurry.android.ads.FlurryAdInterstitialListener),
// not served.
package com.flurry.android.ads;

/**
 * The stubs never fire onRendered, onAppExit or onVideoCompleted, whereas Flurry's SDK does.
 */
public interface FlurryAdInterstitialListener {
    void onFetched(FlurryAdInterstitial flurryAdInterstitial);

    void onRendered(FlurryAdInterstitial flurryAdInterstitial);

    void onDisplay(FlurryAdInterstitial flurryAdInterstitial);

    void onClose(FlurryAdInterstitial flurryAdInterstitial);

    void onAppExit(FlurryAdInterstitial flurryAdInterstitial);

    void onClicked(FlurryAdInterstitial flurryAdInterstitial);

    void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial);

    void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode);
}
