// Stand-in for Appnext's native ad API (com.appnext.appnextsdk.API.AppnextAPI), an ad service that
// is not served. loadAds answers the listener on the main thread: an error when the placement id is
// empty (no fill), else as many ads as asked for, each with its own banner id. adClicked reports
// the store opened.
package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;

import adsdk.Placeholder;

public class AppnextAPI {
    private final String placementId;
    private AppnextAdListener adListener;
    private OnAdOpened onAdOpened;

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    public interface OnAdOpened {
        void storeOpened();

        void onError(String error);
    }

    public AppnextAPI(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AppnextAdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnAdOpenedListener(OnAdOpened onAdOpened) {
        this.onAdOpened = onAdOpened;
    }

    public void loadAds(final AppnextAdRequest request) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (Placeholder.isEmpty(placementId)) {
                    adListener.onError("No Ads");
                    return;
                }
                ArrayList<AppnextAd> ads = new ArrayList<>();
                for (int i = 0; i < request.getCount(); i++) {
                    ads.add(new AppnextAd(placementId + "-" + i, "campaign-" + i, "Appnext ad " + (i + 1)));
                }
                adListener.onAdsLoaded(ads);
            }
        });
    }

    public void adClicked(AppnextAd ad) {
        if (onAdOpened != null) {
            onAdOpened.storeOpened();
        }
    }

    public void adImpression(AppnextAd ad) {
    }

    public void finish() {
        adListener = null;
        onAdOpened = null;
    }
}
