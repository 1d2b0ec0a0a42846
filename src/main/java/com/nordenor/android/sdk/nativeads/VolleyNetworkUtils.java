package com.nordenor.android.sdk.nativeads;

import android.content.Context;

import com.nordenor.android.sdk.network.toolbox.image.ImageLoader;

/**
 * Holds the image loader shared by all native ads of the process.
 */
final class VolleyNetworkUtils {

    private static ImageLoader imageLoader;

    private VolleyNetworkUtils() {
    }

    static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }
}
