package com.nordenor.android.sdk.network.toolbox.image;

import android.graphics.Bitmap;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public class ImageContainer {
    private final Bitmap bitmap;

    public ImageContainer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
