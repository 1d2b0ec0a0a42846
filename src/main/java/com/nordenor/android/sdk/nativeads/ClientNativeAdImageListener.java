package com.nordenor.android.sdk.nativeads;

import android.widget.ImageView;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public interface ClientNativeAdImageListener {
    void onShowImageSuccess(ImageView imageView, String uri);

    void onShowImageFailed(ImageView imageView, String uri, ImageDisplayError error);
}
