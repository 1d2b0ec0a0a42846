// Stand-in for the Google Mobile Ads SDK's native ad base (not served): the image type that its
// formats hand out.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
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
