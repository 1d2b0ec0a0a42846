package com.nordenor.android.sdk.network;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public class NetworkError extends Exception {
    public NetworkError(String message) {
        super(message);
    }
}
