/*
 * Copies a loaded Facebook native ad into an AdClientNativeAd under fixed asset keys, then reports
 * it as loaded. The copied parts are the icon, cover image, texts, a rescaled star rating and,
 * when present, the privacy icon. Received is reported only when Facebook logs an impression, and
 * at that point the wrapper is also marked as having sent impressions. Clicks map to the ad-screen
 * event and errors to a failure.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.ImageAsset;
import com.nordenor.android.sdk.type.AdNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

public class FacebookNativeAdListener extends AbstractAdListener implements AdListener, ImpressionListener {

    private AdClientNativeAd adClientNativeAd;

    public FacebookNativeAdListener(AdClientNativeAd adClientNativeAd) {
        super(AdNetwork.FACEBOOK);
        this.adClientNativeAd = adClientNativeAd;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A null error is forwarded as a null message instead of being dereferenced.
        onFailedToReceiveAd(adClientNativeAd, adError != null ? adError.getErrorMessage() : null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The cast assumes this listener is only registered on a NativeAd; any other Ad type
        // throws ClassCastException here.
        NativeAd nativeAd = (NativeAd) ad;
        adClientNativeAd.addImageAsset("icon_img", new ImageAsset(nativeAd.getAdIcon().getUrl(), nativeAd.getAdIcon().getWidth(), nativeAd.getAdIcon().getHeight()));
        adClientNativeAd.addImageAsset("main_img", new ImageAsset(nativeAd.getAdCoverImage().getUrl(), nativeAd.getAdCoverImage().getWidth(), nativeAd.getAdCoverImage().getHeight()));
        adClientNativeAd.addTextAsset("title_asset", nativeAd.getAdTitle());
        adClientNativeAd.addTextAsset("subtitle_asset", nativeAd.getAdSubtitle());
        adClientNativeAd.addTextAsset("description_asset", nativeAd.getAdBody());
        if (nativeAd.getAdStarRating() != null) {
            // Rescales the rating onto a five-point scale. For example, value 8 on scale 10 gives
            // 5.0 * 8 / 10 = 4.0, and value 4 on scale 5 also gives 4.0.
            double rating = 5.0 * nativeAd.getAdStarRating().getValue() / nativeAd.getAdStarRating().getScale();
            adClientNativeAd.addTextAsset("rating_asset", String.valueOf(rating));
        }

        adClientNativeAd.addTextAsset("advertiser_asset", nativeAd.getAdSocialContext());
        adClientNativeAd.addTextAsset("cta_asset", nativeAd.getAdCallToAction());
        // The privacy icon is added only when the link URL is non-null and non-empty; otherwise
        // the asset is left out entirely.
        if (nativeAd.getAdChoicesLinkUrl() != null && nativeAd.getAdChoicesLinkUrl().length() > 0) {
            adClientNativeAd.addImageAsset("privacy_icon_img_asset", new ImageAsset(nativeAd.getAdChoicesIcon().getUrl(), nativeAd.getAdChoicesIcon().getWidth(), nativeAd.getAdChoicesIcon().getHeight()));
        }

        // Loaded is reported only after every asset is set, so handlers see the complete asset
        // set.
        onLoadedAd(adClientNativeAd, true);
    }

    @Override
    public void onAdClicked(Ad ad) {
        onShowAdScreen(adClientNativeAd);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The wrapper flag is set before onReceivedAd so that handlers of the received event
        // already see impressions marked as sent.
        adClientNativeAd.getNativeAdWrapper().setImpressionsSent(true);
        onReceivedAd(adClientNativeAd);
    }
}
