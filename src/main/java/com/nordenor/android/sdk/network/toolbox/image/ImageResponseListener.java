package com.nordenor.android.sdk.network.toolbox.image;

import com.nordenor.android.sdk.network.NetworkError;

/**
 * Callbacks of ImageLoader, called on the main thread.
 */
public interface ImageResponseListener {

    /**
     * @param isImmediate true for the call made inside loadImage with the cached bitmap, or null
     * when the image is not cached yet.
     */
    void onImageLoaded(ImageContainer imageContainer, boolean isImmediate);

    void onImageFailed(NetworkError error);
}
