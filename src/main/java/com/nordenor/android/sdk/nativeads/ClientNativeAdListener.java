package com.nordenor.android.sdk.nativeads;

/**
 * The app's callbacks for one native ad, called on the main thread.
 */
public interface ClientNativeAdListener {

    /**
     * Every load outcome. The ad is ready to show when {@link AdClientNativeAd#isAdLoaded()} is
     * true.
     */
    void onLoadingAd(AdClientNativeAd nativeAd, String message);

    /** The ad was shown and its impression sent; called once per ad. */
    void onReceivedAd(AdClientNativeAd nativeAd);

    /** No ad could be loaded. */
    void onFailedToReceiveAd(AdClientNativeAd nativeAd);

    void onClickedAd(AdClientNativeAd nativeAd);
}
