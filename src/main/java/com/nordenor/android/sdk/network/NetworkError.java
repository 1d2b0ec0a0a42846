package com.nordenor.android.sdk.network;

/**
 * A failed network request, such as an image download that could not be fetched or decoded.
 */
public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
