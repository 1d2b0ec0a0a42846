package com.nordenor.android.sdk.nativeads;

/**
 * An image of a native ad: its URL (the size a source gives is not used).
 */
public class ImageAsset {

    private final String url;

    public ImageAsset(String url, int width, int height) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
