/*
 * Serves Flurry banners and interstitials from an API key and an ad space name taken from the
 * server JSON. Every request calls FlurryAgent.init with the key, builds the ad with targeting
 * whose test-ads flag follows AbstractAdClientView.isTestMode(), attaches a FlurryAdListener for
 * the client view and fetches. Banners draw into a FrameLayout that the adapter adds to the client
 * view; the returned wrapper holds that frame, and its destroy tears down the banner.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.listeners.FlurryAdListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdTargeting;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryAdapter extends AdNetworkAdapter {

    private String apiKey;
    private String adSpaceName;

    public FlurryAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
        super(adNetwork);

        // Both values are looked up once here; a JSONException from either lookup leaves the
        // constructor.
        apiKey = getAdNetworkParameter(jsonResponse, AdNetworkParameter.API_KEY);
        adSpaceName = getAdNetworkParameter(jsonResponse, AdNetworkParameter.AD_SPACE_NAME);
    }

    @Override
    public AdViewWrapper getProvidedView(final Context context, final AdType adType, final AbstractAdClientView adClientView,
                                         final boolean dueToVisibilityChange) throws Exception {
        // Init runs on each request, before any Flurry ad object is created.
        FlurryAgent.init(context, apiKey);

        FrameLayout frameLayout = new FrameLayout(context);
        // The frame takes the pixel width and height that adType computes for this client view, so
        // the banner slot matches the requested format.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(adType.getPxWidth(adClientView), adType.getPxHeight(adClientView)));
        adClientView.addView(frameLayout);

        // The banner renders into frameLayout, which is already attached to adClientView.
        final FlurryAdBanner banner = new FlurryAdBanner(context, frameLayout, adSpaceName);
        FlurryAdListener adListener = new FlurryAdListener(adClientView);
        banner.setListener(adListener);
        banner.setTargeting(getFlurryAdTargeting(context));
        banner.fetchAd();

        // The wrapper holds the frame, not the banner; destroy releases the banner directly.
        return new AdViewWrapper(frameLayout) {
            @Override
            public void destroy() {
                if (banner != null) {
                    banner.destroy();
                }
            }
        };
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        FlurryAgent.init(context, apiKey);

        final FlurryAdInterstitial interstitial = new FlurryAdInterstitial(context, adSpaceName);
        final FlurryAdListener listener = new FlurryAdListener(adClientView);
        interstitial.setListener(listener);
        interstitial.setTargeting(getFlurryAdTargeting(context));
        interstitial.fetchAd();

        // This wrapper is built around the listener rather than the interstitial object.
        return new AdInterstitialWrapper(listener) {

            @Override
            public void showAd() {
                // Displays only if supportSrcManager accepts this network for the context;
                // otherwise a failure is reported through the listener.
                if (interstitial != null && supportSrcManager.isSupported(context, adNetwork)) {
                    interstitial.displayAd();
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }
            }

            @Override
            public void destroy() {
                if (interstitial != null) {
                    interstitial.destroy();
                }
            };
        };
    }

    private FlurryAdTargeting getFlurryAdTargeting(final Context context) throws Exception {
        // A new targeting object is made per request, so a change in test mode applies to the next
        // ad.
        final FlurryAdTargeting adTargeting = new FlurryAdTargeting();
        adTargeting.setEnableTestAds(AbstractAdClientView.isTestMode());

        return adTargeting;
    }

}
