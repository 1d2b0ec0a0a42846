package com.nordenor.android.sdk.nativeads;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public interface ClientNativeAdListenerExtended extends ClientNativeAdListener {
    void onLogState(String stateLog);
}
