// Stand-in for the AirPush SDK's ad listener (an ad service that is not served).
package com.airpush.sdk;

public interface AdListener {
    enum ErrorType { NO_AD }

    void onError(ErrorType errorType, String message);

    void onAdLoading();

    void onAdLoaded();

    void onAdExpanded();

    void onAdClicked();

    void onAdCached(AdConfig.AdType adType);

    void onAdClosed();
}
