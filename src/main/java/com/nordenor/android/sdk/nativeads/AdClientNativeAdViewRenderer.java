package com.nordenor.android.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public class AdClientNativeAdViewRenderer {
    private final AdClientNativeAdBinder binder;

    public AdClientNativeAdViewRenderer(AdClientNativeAdBinder binder) {
        this.binder = binder;
    }

    public AdClientNativeAdBinder getBinder() {
        return binder;
    }

    boolean hasAsset(String key) {
        return false;
    }

    AdClientNativeAdView createAdView(Context context, ViewGroup parent) {
        return new AdClientNativeAdView(context);
    }

    void bindAdView(AdClientNativeAdView view, AdClientNativeAd nativeAd) {
    }

    public View getViewByKey(AdClientNativeAdView view, String key) {
        return null;
    }

    public List<View> getClickableViews(AdClientNativeAdView view) {
        return new ArrayList<View>();
    }

    public void setOnClickListener(AdClientNativeAdView view, View.OnClickListener listener) {
    }

    void loadImage(ImageView imageView, String nameOrUrl, boolean bundled) {
    }
}
