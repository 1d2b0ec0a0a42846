/*
 * Base class for renderers that draw one native ad into an AdClientNativeAdView. Subclasses
 * implement render, which renderViewSupport forwards to. The class also records whether
 * impressions and clicks were sent and whether a privacy icon is shown.
 */
package com.nordenor.android.sdk.nativeads;

import android.webkit.WebView;

import com.nordenor.android.sdk.view.AbstractAdClientView;

public abstract class AdClientNativeAdRenderer extends AbstractAdClientView {

    protected final AdClientNativeAd nativeAd;
    /**
     * Guards impressionsSent, so the flag can be set and read from different threads without a
     * stale value.
     */
    private final Object impressionLock = new Object();
    private boolean impressionsSent;
    private boolean hasPrivacyIcon = false;

    public AdClientNativeAdRenderer(final AdClientNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public AdClientNativeAd getNativeAd() {
        return nativeAd;
    }

    protected abstract void render(AdClientNativeAdView adview);

    void renderViewSupport(final AdClientNativeAdView view){
        render(view);
    }

    /**
     * Sends impression tracking for the rendered view.
     * Does nothing by default.
     */
    public void sendImpressions(AdClientNativeAdView view){
        // Do nothing.
    }

    public void setImpressionsSent(boolean sent){
        synchronized(impressionLock){
            impressionsSent = sent;
        }
    }

    public boolean isImpressionsSent(){
        synchronized(impressionLock){
            return impressionsSent;
        }
    }

    public boolean isClicksSent(){
        // With no native ad, clicks count as already sent. The flag itself lives on the native ad,
        // not on the renderer.
        return nativeAd != null ? nativeAd.isClickSent() : true;
    }

    public void setClicksSent(boolean isClicksSent){
        if(nativeAd != null)
            nativeAd.setClickSent(isClicksSent);
    }

    @Override
    protected WebView getWebView() {
        // Renderers draw into native views, so there is never a WebView to return.
        return null;
    }

    protected void setHasPrivacyIcon(boolean hasPrivacyIcon){
        this.hasPrivacyIcon = hasPrivacyIcon;
    }

    public boolean isHasPrivacyIcon(){
        return hasPrivacyIcon;
    }
}
