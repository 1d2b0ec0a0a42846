package com.nordenor.android.sdk.nativeads;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public interface ClientNativeAdListener {
    void onReceivedAd(AdClientNativeAd nativeAd);

    void onFailedToReceiveAd(AdClientNativeAd nativeAd);

    void onClickedAd(AdClientNativeAd nativeAd);

    void onLoadingAd(AdClientNativeAd nativeAd, String message);
}
