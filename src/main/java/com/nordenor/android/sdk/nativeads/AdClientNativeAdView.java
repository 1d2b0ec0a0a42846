package com.nordenor.android.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The view of one native ad. It holds the content view inflated from the binder's layout, or a
 * network's support view that holds the content view. Once attached to a window it has its ad
 * rendered, and once rendered and shown it has the ad's impressions sent.
 */
public class AdClientNativeAdView extends FrameLayout {

    private AdClientNativeAd nativeAd;
    private View contentView;
    private ViewGroup supportView;
    private boolean rendered;
    NativeAdViewHolder viewHolder;

    public AdClientNativeAdView(Context context) {
        super(context);
    }

    void setNativeAd(AdClientNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        rendered = false;
        if (nativeAd != null && isAttachedToWindow()) {
            nativeAd.renderView(this);
        }
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        removeAllViews();
        supportView = null;
        contentView = view;
        addView(view);
    }

    public ViewGroup getSupportView() {
        return supportView;
    }

    /**
     * Puts the content view inside the given view and that one inside this view; null puts the
     * content view straight back into this view.
     */
    public void setSupportView(ViewGroup view) {
        if (view == supportView || contentView == null) {
            return;
        }
        ((ViewGroup) contentView.getParent()).removeView(contentView);
        if (supportView != null) {
            removeView(supportView);
        }
        supportView = view;
        if (view != null) {
            view.addView(contentView);
            addView(view);
        } else {
            addView(contentView);
        }
    }

    void onRenderComplete() {
        rendered = true;
        sendImpressionsIfShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.renderView(this);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        sendImpressionsIfShown();
    }

    private void sendImpressionsIfShown() {
        if (rendered && nativeAd != null && isShown()) {
            nativeAd.sendImpressions(this);
        }
    }
}
