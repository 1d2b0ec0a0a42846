package com.nordenor.android.sdk.network.toolbox.image;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public class ImageLoader {
    public void loadImage(String url, ImageResponseListener listener, int maxWidth, int maxHeight) {
    }
}
