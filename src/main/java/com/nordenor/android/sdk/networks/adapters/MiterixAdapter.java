/*
 * Serves Miterix banners and interstitials for every format except 120x600. Banners force the
 * client view visible, pick Rectangle for 300x250 and Banner for every other type, and give the
 * listener the visibility the view had before. Interstitials set manager-wide video parameters,
 * then load. The interstitial is shown only when the network is supported and the view reports it
 * is ready, and each failure path reports through the same listener.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.view.View;

import com.nordenor.android.sdk.listeners.MiterixBannerListener;
import com.nordenor.android.sdk.listeners.MiterixInterstitialListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.miterix.api.ads.sdk.MiterixAdManager;
import com.miterix.api.ads.sdk.MiterixAdView;
import com.miterix.api.ads.sdk.MiterixInterstitialView;
import com.miterix.api.ads.sdk.MiterixVideoConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves Miterix banners and interstitials keyed by one application id.
 */
public class MiterixAdapter extends AdNetworkAdapter {

    public MiterixAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
        super(adNetwork);
        this.applicationId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.APPLICATION_ID);
    }

    /**
     * Declared after the constructor but final, so it is assigned exactly once there.
     */
    private final String applicationId;

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) throws Exception {
        // Stays null for 120x600, the only format refused here.
        AdViewWrapper adViewWrapper = null;
        if (adType == AdType.BANNER_120X600) {
            AdClientLog.e("AdClientSDK", "MiteRix doesn't support specified format", null);
        } else {
            // The visibility is captured before it is forced to VISIBLE, so the listener receives
            // the state from before this call.
            boolean isVisible = adClientView.isVisible();
            adClientView.setVisibility(View.VISIBLE);
            // The manager is initialized on each request, before any Miterix view is built.
            MiterixAdManager.initialize(context);

            // Example: BANNER_300X250 gives Rectangle, while BANNER_728X90 or any other type gives
            // Banner.
            MiterixAdView.AdType type = (adType == AdType.BANNER_300X250) ? MiterixAdView.AdType.Rectangle
                    : MiterixAdView.AdType.Banner;
            final MiterixAdView view = new MiterixAdView(context, applicationId, type);
            view.setRefreshInterval(0);
            view.setBannerAdListener(new MiterixBannerListener(adClientView, isVisible));
            view.loadAd();

            adViewWrapper = new AdViewWrapper(view) {

                @Override
                public void destroy() {
                    // Only the library view is destroyed; the base wrapper's destroy is not
                    // called.
                    view.destroy();
                }
            };
        }

        return adViewWrapper;
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        MiterixAdManager.initialize(context);

        MiterixVideoConfig config = new MiterixVideoConfig();
        // The bitrate is set on the manager, not on this view, before the interstitial is created,
        // so it also holds for later Miterix interstitials.
        config.setMaxWifiBitrate(4096);
        MiterixAdManager.setVideoParams(config);

        final MiterixInterstitialView view = new MiterixInterstitialView(context, applicationId);
        final MiterixInterstitialListener listener = new MiterixInterstitialListener(adClientView);
        view.setInterstitialAdListener(listener);
        view.loadAd();

        return new AdInterstitialWrapper(view) {

            @Override
            public void destroy() {
                view.destroy();
            }

            @Override
            public void showAd() {
                // Either an unsupported network or an ad that is not ready yet ends in the same
                // failure message through the listener.
                if (view != null && supportSrcManager.isSupported(context, adNetwork)) {
                    if (view.isReady()) {
                        view.showAd();
                    } else {
                        listener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                    }
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }
            }
        };
    }

}
