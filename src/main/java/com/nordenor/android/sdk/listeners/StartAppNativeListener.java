/*
 * Turns the first native ad of a StartApp result into assets on an AdClientNativeAd and reports it
 * as loaded. The chosen details object is also stored in the native ad's StartApp wrapper. A null
 * ad, an ad of another type, or a load failure reports a failure without a message. Unlike the
 * AppLovin native listener, no exception is caught here, so an exception while filling or casting
 * propagates to the caller of onReceiveAd.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.networks.adapters.StartAppAdapter;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.ImageAsset;
import com.nordenor.android.sdk.type.AdNetwork;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;

public class StartAppNativeListener extends AbstractAdListener implements AdEventListener {

    private AdClientNativeAd adClientNativeAd;

    public StartAppNativeListener(AdClientNativeAd adClientNativeAd) {
        super(AdNetwork.START_APP);
        this.adClientNativeAd = adClientNativeAd;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        if(ad != null && ad instanceof StartAppNativeAd) {
            StartAppNativeAd startAppNativeAd = (StartAppNativeAd) ad;
            // Only the first native ad in the result is used.
            NativeAdDetails nativeAdDetails = startAppNativeAd.getNativeAds().get(0);
            fillNativeAd(nativeAdDetails);
            StartAppAdapter.StartAppNativeAdWrapper startAppNativeAdWrapper =
                    (StartAppAdapter.StartAppNativeAdWrapper) adClientNativeAd.getNativeAdWrapper();
            startAppNativeAdWrapper.setNativeAdDetails(nativeAdDetails);

            onLoadedAd(adClientNativeAd, true);
        }else{
            onFailedToReceiveAd(adClientNativeAd);
        }
    }

    private void fillNativeAd(NativeAdDetails nativeAdDetails){
        // The primary image URL becomes the icon and the secondary one the main image, the
        // category fills the subtitle, the rating is stored as its String.valueOf text, and the
        // call to action is the name() of the campaign action.
        adClientNativeAd.addImageAsset("icon_img", new ImageAsset(nativeAdDetails.getImageUrl(), 0, 0));
        adClientNativeAd.addImageAsset("main_img", new ImageAsset(nativeAdDetails.getSecondaryImageUrl(), 0, 0));
        adClientNativeAd.addTextAsset("title_asset", nativeAdDetails.getTitle());
        adClientNativeAd.addTextAsset("subtitle_asset", nativeAdDetails.getCategory());
        adClientNativeAd.addTextAsset("description_asset", nativeAdDetails.getDescription());
        adClientNativeAd.addTextAsset("rating_asset", String.valueOf(nativeAdDetails.getRating()));
        adClientNativeAd.addTextAsset("cta_asset", nativeAdDetails.getCampaignAction().name());
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        // Passing the native ad selects the inherited overload, so this override does not call
        // itself.
        onFailedToReceiveAd(adClientNativeAd);
    }
}
