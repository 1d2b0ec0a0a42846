/*
 * Serves In Loco Media banners and interstitials, using an ad unit id for requests and an
 * application id as the ads key. Each request takes the library's options object for the context,
 * sets the key, turns logging on and calls InLocoMedia.init before building the ad. Banner size
 * comes from a static map shared by all instances, and the banner wrapper forwards destroy, pause
 * and resume to the library view. Interstitials load with a request timeout, and showAd displays
 * them.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.InLocoMediaBannerListener;
import com.nordenor.android.sdk.listeners.InLocoMediaInterstitialListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.inlocomedia.android.InLocoMedia;
import com.inlocomedia.android.InLocoMediaOptions;
import com.inlocomedia.android.ads.AdRequest;
import com.inlocomedia.android.ads.AdView;
import com.inlocomedia.android.ads.interstitial.InterstitialAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InLocoMediaAdapter extends AdNetworkAdapter {

    private String adUnitId;
    private String appId;
    private String testDevice = "5D26F2921CC0FFB4092E871C330CB47";

    public InLocoMediaAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
        super(adNetwork);

        // Both ids are looked up here; a JSONException from either leaves the constructor.
        adUnitId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.AD_UNIT_ID);
        appId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.APPLICATION_ID);
    }

    /**
     * Static and filled once in the static block, so every adapter instance shares the same
     * SDK-to-library type mapping.
     */
    private final static Map<AdType, com.inlocomedia.android.ads.AdType> mappings = new ConcurrentHashMap<AdType, com.inlocomedia.android.ads.AdType>();

    static {
        mappings.put(AdType.BANNER_320X50, com.inlocomedia.android.ads.AdType.DISPLAY_BANNER_SMALL);
        mappings.put(AdType.BANNER_300X250, com.inlocomedia.android.ads.AdType.DISPLAY_BANNER_MEDIUM_RECTANGLE);
        mappings.put(AdType.BANNER_468X60, com.inlocomedia.android.ads.AdType.DISPLAY_BANNER_FULL_IAB);
        mappings.put(AdType.BANNER_728X90, com.inlocomedia.android.ads.AdType.DISPLAY_BANNER_TABLET);
    }

    @Override
    public AdViewWrapper getProvidedView(final Context context, final AdType adType, final AbstractAdClientView adClientView, final boolean dueToVisibilityChange) throws Exception {
        // The options are set before init on each request, so the ads key is always this adapter's
        // appId when the ad is built.
        InLocoMediaOptions options = InLocoMediaOptions.getInstance(context);
        options.setAdsKey(this.appId);
        options.setLogEnabled(true);
        InLocoMedia.init(context, options);

        final AdView adView = new AdView(context);
        // Example: BANNER_320X50 maps to DISPLAY_BANNER_SMALL; a type missing from the map passes
        // null to setType.
        adView.setType(mappings.get(adType));
        AdRequest adRequest = new AdRequest();
        // The ad unit id travels in the request, not in the view.
        adRequest.setAdUnitId(this.adUnitId);
        adView.setAdListener(new InLocoMediaBannerListener(adClientView));
        adView.loadAd(adRequest);

        return new AdViewWrapper(adView) {
            @Override
            public void destroy() {
                adView.destroy();
            }

            @Override
            public void pause() {
                // Tells the view whether the hosting activity is finishing; the cast requires
                // context to be an Activity, otherwise it throws ClassCastException.
                adView.pause(((Activity) context).isFinishing());
            }

            @Override
            public void resume() {
                adView.resume();
            }
        };
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        InLocoMediaOptions options = InLocoMediaOptions.getInstance(context);
        options.setAdsKey(this.appId);
        options.setLogEnabled(true);
        InLocoMedia.init(context, options);

        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setInterstitialAdListener(new InLocoMediaInterstitialListener(adClientView));
        // The timeout is set before loadAd so it applies to this request.
        interstitialAd.setRequestTimeout(5);
        AdRequest adRequest = new AdRequest();
        adRequest.setAdUnitId(this.adUnitId);
        interstitialAd.loadAd(adRequest);

        return new AdInterstitialWrapper(interstitialAd) {

            @Override
            public void showAd() {
                // interstitialAd is a final local assigned from a constructor call, so this branch
                // shows the ad.
                if (interstitialAd != null) {
                    interstitialAd.show();
                } else {
                    AbstractAdListener delegate = new AbstractAdListener(AdNetwork.IN_LOCO_MEDIA) {
                    };
                    delegate.onReceivedAd(adClientView);
                }
            }
        };
    }

}
