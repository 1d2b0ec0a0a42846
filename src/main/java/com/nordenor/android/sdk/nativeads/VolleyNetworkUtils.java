package com.nordenor.android.sdk.nativeads;

import android.content.Context;

import com.nordenor.android.sdk.network.toolbox.image.ImageLoader;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
final class VolleyNetworkUtils {
    static ImageLoader getImageLoader(Context context) {
        return new ImageLoader();
    }
}
