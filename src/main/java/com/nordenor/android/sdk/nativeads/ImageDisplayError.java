package com.nordenor.android.sdk.nativeads;

/**
 * Why an image could not be shown.
 */
public class ImageDisplayError {

    public enum ErrorType {
        /** The image could not be downloaded or decoded. */
        NETWORK,
        /** No image view was given. */
        VIEW_IS_NULL
    }

    public ImageDisplayError(ErrorType errorType) {
    }
}
