/*
 * Serves Smaato banners and VAST video interstitials for the publisher and ad space the response
 * names. Both methods start loading at once and return a wrapper immediately. The outcome of a
 * load reaches the client view only through the Smaato listener objects. An interstitial is shown
 * only once it is ready and the context still supports the network.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;

import com.nordenor.android.sdk.listeners.SmaatoBannerListener;
import com.nordenor.android.sdk.listeners.SmaatoVastListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.smaato.soma.BannerView;
import com.smaato.soma.video.Video;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves Smaato banners and VAST video interstitials, both for the publisher and ad space given by
 * the ad server.
 */
public class SmaatoAdapter extends AdNetworkAdapter {

    private final String publisherId;
    private final String adSpaceId;

    public SmaatoAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
        super(adNetwork);

        // Both values are required; a missing key throws JSONException from the constructor, which
        // createSupport rethrows. AD_SPACE_NAME supplies the Smaato space id.
        publisherId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.PUBLISHER_ID);
        adSpaceId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.AD_SPACE_NAME);
    }

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) throws Exception {
        final BannerView bannerView = new BannerView(context);
        bannerView.getAdSettings().setPublisherId(publisherId);
        bannerView.getAdSettings().setSpaceId(adSpaceId);
        // One listener object serves as both the ad listener and the state listener.
        SmaatoBannerListener listener = new SmaatoBannerListener(adClientView);
        bannerView.addListener(listener);
        bannerView.setStateListener(listener);
        // Loading starts before the wrapper is returned, so the result arrives later through the
        // listener.
        bannerView.load();

        return new AdViewWrapper(bannerView);
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        final Video video = new Video(context);
        video.getAdSettings().setPublisherId(publisherId);
        video.getAdSettings().setSpaceId(adSpaceId);
        final SmaatoVastListener listener = new SmaatoVastListener(adClientView);
        video.setListener(listener);
        // The video loads now, so that showAd can find it ready.
        video.load();

        return new AdInterstitialWrapper(listener) {
            @Override
            public void showAd() {
                // If showAd runs before the VAST video has loaded, isReady is false and the
                // failure callback fires instead. The same happens for a finishing Activity;
                // SMAATO itself needs only API 9.
                if (video.isReady() && supportSrcManager.isSupported(context, adNetwork)) {
                    video.show();
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }
            }
        };
    }
}
