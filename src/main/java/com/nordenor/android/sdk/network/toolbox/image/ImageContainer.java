package com.nordenor.android.sdk.network.toolbox.image;

import android.graphics.Bitmap;

/**
 * The result of one image request: the requested URL and its bitmap, null while not loaded.
 */
public class ImageContainer {

    private final String requestUrl;
    private final Bitmap bitmap;

    public ImageContainer(String requestUrl, Bitmap bitmap) {
        this.requestUrl = requestUrl;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
