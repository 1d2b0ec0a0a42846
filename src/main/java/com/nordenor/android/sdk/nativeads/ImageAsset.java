package com.nordenor.android.sdk.nativeads;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public class ImageAsset {
    private final String url;
    private final int width;
    private final int height;

    public ImageAsset(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
