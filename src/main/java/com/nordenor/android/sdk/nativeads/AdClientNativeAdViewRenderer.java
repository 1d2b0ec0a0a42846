package com.nordenor.android.sdk.nativeads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenor.android.sdk.util.AdClientLog;

import java.io.InputStream;
import java.util.List;

/**
 * Renders native ads into an app's layout, as its binder describes it. One renderer serves every
 * ad that uses the same layout; {@link #loadAd} starts an ad's load with this renderer.
 */
public class AdClientNativeAdViewRenderer {

    private static final String[] TEXT_ASSETS = new String[] {
            AdClientNativeAd.TITLE_TEXT_ASSET, AdClientNativeAd.SUBTITLE_TEXT_ASSET,
            AdClientNativeAd.DESCRIPTION_TEXT_ASSET, AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET,
            AdClientNativeAd.RATING_ASSET, AdClientNativeAd.ADVERTISER_TEXT_ASSET };
    private static final String[] IMAGE_ASSETS = new String[] {
            AdClientNativeAd.ICON_IMAGE_ASSET, AdClientNativeAd.MAIN_IMAGE_ASSET };

    private final AdClientNativeAdBinder binder;

    public AdClientNativeAdViewRenderer(AdClientNativeAdBinder binder) {
        this.binder = binder;
    }

    public AdClientNativeAdBinder getBinder() {
        return binder;
    }

    /**
     * Loads the ad from the ad server; its listener hears the outcome, and once loaded its
     * getView gives a view rendered with this renderer.
     */
    public void loadAd(AdClientNativeAd nativeAd) {
        nativeAd.setRenderer(this);
        nativeAd.loadAd();
    }

    /** True when the binder binds the asset to a view id. */
    boolean hasAsset(String key) {
        return binder.getTextAssetId(key) != 0 || binder.getImageAssetId(key) != 0;
    }

    AdClientNativeAdView createAdView(Context context, ViewGroup parent) {
        AdClientNativeAdView adView = new AdClientNativeAdView(context);
        adView.setContentView(LayoutInflater.from(context).inflate(binder.getLayoutId(), parent, false));
        return adView;
    }

    /** Writes the ad's text assets and loads its icon and main image into the bound views. */
    void bindAdView(AdClientNativeAdView adView, AdClientNativeAd nativeAd) {
        if (adView.viewHolder == null) {
            adView.viewHolder = NativeAdViewHolder.create(adView, binder);
        }
        for (String key : TEXT_ASSETS) {
            View view = adView.viewHolder.getViewForAsset(key);
            if (view instanceof TextView) {
                ((TextView) view).setText(nativeAd.getTextAsset(key));
            }
        }
        for (String key : IMAGE_ASSETS) {
            View view = adView.viewHolder.getViewForAsset(key);
            ImageAsset image = nativeAd.getImageAsset(key);
            if (view instanceof ImageView) {
                if (image == null || image.getUrl() == null) {
                    ((ImageView) view).setImageDrawable(null);
                } else {
                    loadImage((ImageView) view, image.getUrl(), false);
                }
            }
        }
    }

    /** The view bound to the asset, or null when unbound or not rendered yet. */
    public View getViewByKey(AdClientNativeAdView adView, String key) {
        return adView.viewHolder == null ? null : adView.viewHolder.getViewForAsset(key);
    }

    public List<View> getClickableViews(AdClientNativeAdView adView) {
        return adView.viewHolder == null ? null : adView.viewHolder.getClickableViews();
    }

    /** Sets the listener on every clickable view of the rendered ad. */
    public void setOnClickListener(AdClientNativeAdView adView, View.OnClickListener listener) {
        if (adView.viewHolder != null) {
            for (View view : adView.viewHolder.getClickableViews()) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * @param bundled true for an image file shipped in the app's assets, false for a URL
     */
    void loadImage(ImageView imageView, String image, boolean bundled) {
        if (!bundled) {
            AdClientNativeAd.displayImage(imageView, image, null);
            return;
        }
        try {
            InputStream in = imageView.getContext().getAssets().open(image);
            try {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            AdClientLog.e("AdClientSDK", "Cannot load bundled image " + image, e);
        }
    }
}
