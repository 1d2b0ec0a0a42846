// Stand-in for the Google Mobile Ads SDK's native ad base (not served): the image type that its
// formats hand out, and the loader's listener that a tap on the ad's call to action reaches.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    final AdListener adListener;

    NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
