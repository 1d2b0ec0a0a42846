package com.nordenor.android.sdk.network.toolbox.image;

import android.graphics.Bitmap;

/**
 * The result of one image request: its bitmap, null while not loaded.
 */
public class ImageContainer {

    private final Bitmap bitmap;

    public ImageContainer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
