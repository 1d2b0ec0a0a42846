package com.nordenor.android.sdk.nativeads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public class AdClientNativeAdView extends FrameLayout {
    private ViewGroup supportView;

    public AdClientNativeAdView(Context context) {
        super(context);
    }

    void setNativeAd(AdClientNativeAd nativeAd) {
    }

    void onRenderComplete() {
    }

    public ViewGroup getSupportView() {
        return supportView;
    }

    public void setSupportView(ViewGroup supportView) {
        this.supportView = supportView;
    }
}
