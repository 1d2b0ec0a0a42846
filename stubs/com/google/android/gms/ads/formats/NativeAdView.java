// Stand-in for the Google Mobile Ads SDK's native ad view base (not served): a frame that takes
// the ad and the app's asset views; a tap on the call-to-action view reports leaving the
// application to the ad's loader listener, the other views the stand-in has no use for.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setImageView(View view) {
    }

    public void setNativeAd(final NativeAd nativeAd) {
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> nativeAd.adListener.onAdLeftApplication());
        }
    }
}
