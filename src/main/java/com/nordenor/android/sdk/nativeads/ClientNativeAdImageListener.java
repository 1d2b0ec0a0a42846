package com.nordenor.android.sdk.nativeads;

import android.widget.ImageView;

/**
 * Outcome of {@link AdClientNativeAd#displayImage}.
 */
public interface ClientNativeAdImageListener {

    void onShowImageSuccess(ImageView imageView, String uri);

    /** @param imageView the view, or null when none was given */
    void onShowImageFailed(ImageView imageView, String uri, ImageDisplayError error);
}
