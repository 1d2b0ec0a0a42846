package com.nordenor.android.sdk.nativeads;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public class ImageDisplayError {
    public enum ErrorType { NETWORK, VIEW_IS_NULL }

    private final ErrorType errorType;

    public ImageDisplayError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
