package com.nordenor.android.sdk.network.toolbox.image;

import com.nordenor.android.sdk.network.NetworkError;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public interface ImageResponseListener {
    void onImageLoaded(ImageContainer container, boolean isImmediate);

    void onImageFailed(NetworkError error);
}
