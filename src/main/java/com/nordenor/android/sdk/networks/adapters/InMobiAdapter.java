/*
 * Serves InMobi banners, interstitials and native ads from an application id, a numeric placement
 * id and an optional display manager name. Every request calls InMobiSdk.init with the application
 * id first. When a display manager is configured, its name and the InMobi SDK version go to the ad
 * as extras. Banner and interstitial listeners start a timer around the load, and native ads are
 * loaded and handed to the InMobiNativeAd renderer, which binds them to the view at render time.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.listeners.InMobiBannerListener;
import com.nordenor.android.sdk.listeners.InMobiInterstitialListener;
import com.nordenor.android.sdk.listeners.InMobiNativeListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdView;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdapter extends AdNetworkAdapter {

    private final String applicationId;
    /**
     * Parsed as a base-10 long; a non-numeric value throws NumberFormatException, which the
     * JSONException catch below does not cover.
     */
    private final long placementId;
    private String displaymanager;

    public InMobiAdapter(final AdNetwork adNetwork, final JSONObject jsonResponse) throws JSONException {
        super(adNetwork);

        applicationId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.APPLICATION_ID);
        placementId = Long.parseLong(getAdNetworkParameter(jsonResponse, AdNetworkParameter.PLACEMENT_ID), 10);
        // The display manager is optional: if its lookup throws JSONException, the field stays
        // null, only a debug line is logged and no extras are sent.
        try {
            displaymanager = getAdNetworkParameter(jsonResponse, AdNetworkParameter.DISPLAY_MANAGER);
        } catch (JSONException e) {
            AdClientLog.d("AdClientSDK", e.getMessage(), null);
        }
    }

    @Override
    public AdViewWrapper getProvidedView(final Context context, final AdType adType, final AbstractAdClientView adClientView, final boolean dueToVisibilityChange) throws Exception {
        InMobiSdk.init(context, applicationId);

        final InMobiBannerListener inmobiBannerListener = new InMobiBannerListener(adClientView);

        // The client view is made visible before the banner is added to it.
        adClientView.setVisibility(View.VISIBLE);
        final InMobiBanner adView = new InMobiBanner(context, placementId);
        // Auto refresh is off, so each load call yields at most one banner for this wrapper.
        adView.setEnableAutoRefresh(false);
        adView.setListener(inmobiBannerListener);
        // The banner is laid out at adType's pixel size for this client view.
        adClientView.addView(adView, new FrameLayout.LayoutParams(adType.getPxWidth(adClientView), adType.getPxHeight(adClientView)));
        if(displaymanager != null){
            HashMap<String, String> extraParams = new HashMap<String, String>();
            // Extras are sent only when the display manager is known, paired with the running SDK
            // version.
            extraParams.put("displaymanager", displaymanager);
            extraParams.put("displaymanagerver", InMobiSdk.getVersion());
            adView.setExtras(extraParams);
        }

        // The banner timer starts just before load; for interstitials below, load comes first and
        // the timer starts after.
        inmobiBannerListener.startTimer();
        adView.load();

        // No overrides, so lifecycle calls get the base wrapper behaviour.
        return new AdViewWrapper(adView);
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        InMobiSdk.init(context, applicationId);

        final InMobiInterstitialListener inmobiInterstitialListener = new InMobiInterstitialListener(adClientView);
        // The listener is passed in the constructor, so it is in place before any extras or load.
        final InMobiInterstitial interstitialAd = new InMobiInterstitial(context, placementId, inmobiInterstitialListener);
        if(displaymanager != null){
            HashMap<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("displaymanager", displaymanager);
            extraParams.put("displaymanagerver", InMobiSdk.getVersion());
            interstitialAd.setExtras(extraParams);
        }

        interstitialAd.load();

        inmobiInterstitialListener.startTimer();
        return new AdInterstitialWrapper(interstitialAd) {

            @Override
            public void showAd() {
                // Shows whenever the object exists; no supportSrcManager check is made here.
                if (interstitialAd != null) {
                    interstitialAd.show();
                } else {
                    inmobiInterstitialListener.onFailedToReceiveAd(adClientView);
                }
            }
        };
    }

    @Override
    public AdClientNativeAdRenderer getProvidedNativeAd(AdClientNativeAd adClientNativeAd) {
        // The renderer is created first; its InMobiNative is set only after load is started.
        final InMobiNativeAd nativeAdWrapper = new InMobiNativeAd(adClientNativeAd);
        InMobiSdk.init(adClientNativeAd.getContext(), applicationId);

        InMobiNativeListener inMobiNativeAdListener = new InMobiNativeListener(adClientNativeAd);

        // The native object takes the placement id and listener, with no context argument.
        final InMobiNative inMobiNative = new InMobiNative(placementId, inMobiNativeAdListener);
        inMobiNative.load();
        nativeAdWrapper.setInMobiNative(inMobiNative);

        return nativeAdWrapper;
    }

    /**
     * Non-static, so each renderer holds a reference to its adapter.
     */
    class InMobiNativeAd extends AdClientNativeAdRenderer {

        private InMobiNative inMobiNative;

        public InMobiNativeAd(AdClientNativeAd adClientNativeAd) {
            super(adClientNativeAd);
        }

        public void setInMobiNative(InMobiNative inMobiNative) {
            this.inMobiNative = inMobiNative;
        }

        @Override
        protected void render(AdClientNativeAdView adView) {
            // reset support view
            adView.setSupportView(null);

            if (inMobiNative != null) {
                // register the Native Ad View
                InMobiNative.bind(adView, inMobiNative);

                // Clicks on the views chosen by the renderer report the click and open the landing
                // page, passing an empty extras map.
                getNativeAd().getRenderer().setOnClickListener(adView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inMobiNative.reportAdClickAndOpenLandingPage(new HashMap<String, String>());
                    }
                });
            }
        }

        @Override
        public void pause() {
            // Base pause runs first; the library ad is paused only once it has been set.
            super.pause();

            if (inMobiNative != null) {
                inMobiNative.pause();
            }
        }

        @Override
        public void resume() {
            super.resume();

            if (inMobiNative != null) {
                inMobiNative.resume();
            }
        }

        @Override
        public void destroy() {
            super.destroy();
        }
    }
}
