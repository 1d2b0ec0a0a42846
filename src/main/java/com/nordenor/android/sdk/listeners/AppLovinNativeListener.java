/*
 * Turns the first native ad of an AppLovin load into assets on an AdClientNativeAd and then
 * reports it as loaded. On success the text and image assets and the click URL are copied, the
 * AppLovin ad is stored in the native ad's wrapper, and a load with true is reported. An exception
 * during these steps, a null, empty or unexpected list, or a load failure reports a failure
 * instead.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.networks.adapters.AppLovinAdapter;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.ImageAsset;
import com.nordenor.android.sdk.type.AdNetwork;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

public class AppLovinNativeListener extends AbstractAdListener implements AppLovinNativeAdLoadListener {

    private AdClientNativeAd adClientNativeAd;

    public AppLovinNativeListener(AdClientNativeAd adClientNativeAd) {
        super(AdNetwork.APPLOVIN);
        this.adClientNativeAd = adClientNativeAd;
    }

    @Override
    public void onNativeAdsLoaded(List list) {
        // Only the first element is used; a null or empty list, or a first element of another
        // type, reports "No ads".
        if (list != null && list.size() > 0 && list.get(0) instanceof AppLovinNativeAd) {
            AppLovinNativeAd nativeAd = (AppLovinNativeAd) list.get(0);

            try {
                fillNativeAdContent(nativeAd);

                AppLovinAdapter.AppLovinNativeAdWrapper nativeAdWrapper =
                        (AppLovinAdapter.AppLovinNativeAdWrapper) adClientNativeAd.getNativeAdWrapper();
                nativeAdWrapper.setAppLovinNativeAd(nativeAd);

                onLoadedAd(adClientNativeAd, true);
            } catch (Exception e) {
                onFailedToReceiveAd(adClientNativeAd, "Error filling ad");
            }
        } else {
            onFailedToReceiveAd(adClientNativeAd, "No ads");
        }
    }

    private void fillNativeAdContent(AppLovinNativeAd nativeAd) throws Exception {
        // Image sizes are passed as 0 by 0, and the star rating is stored as its String.valueOf
        // text.
        adClientNativeAd.addImageAsset("icon_img", new ImageAsset(nativeAd.getIconUrl(), 0, 0));
        adClientNativeAd.addImageAsset("main_img", new ImageAsset(nativeAd.getImageUrl(), 0, 0));
        adClientNativeAd.addTextAsset("title_asset", nativeAd.getTitle());
        adClientNativeAd.addTextAsset("subtitle_asset", nativeAd.getCaptionText());
        adClientNativeAd.addTextAsset("description_asset", nativeAd.getDescriptionText());
        adClientNativeAd.addTextAsset("rating_asset", String.valueOf(nativeAd.getStarRating()));
        adClientNativeAd.addTextAsset("cta_asset", nativeAd.getCtaText());
        adClientNativeAd.setClickUrl(nativeAd.getClickUrl());
    }


    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        // The error code is dropped, and the message is the same as for an empty list.
        onFailedToReceiveAd(adClientNativeAd, "No ads");
    }
}
