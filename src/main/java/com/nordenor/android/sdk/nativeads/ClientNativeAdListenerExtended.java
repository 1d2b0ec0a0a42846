package com.nordenor.android.sdk.nativeads;

/**
 * A listener that is also given the ad server's raw response of each load.
 */
public interface ClientNativeAdListenerExtended extends ClientNativeAdListener {

    void onLogState(String stateLog);
}
