// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdView (not served).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
    }

    public void setStarRatingView(View view) {
    }
}
