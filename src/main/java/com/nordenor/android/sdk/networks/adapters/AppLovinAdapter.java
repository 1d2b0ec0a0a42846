/*
 * Serves AppLovin interstitials and native ads; banner requests throw. Both paths get an
 * AppLovinSdk for sdkKey and store it in a static field that every instance shares. The
 * interstitial path wires one listener into the dialog for load, display, click and video events
 * and reports readiness at once. The native path returns a wrapper right away and loads a single
 * ad asynchronously; clicks and impressions do nothing until setAppLovinNativeAd has supplied the
 * loaded ad.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.AppLovinListener;
import com.nordenor.android.sdk.listeners.AppLovinNativeListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdView;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinAdapter extends AdNetworkAdapter {

    private String sdkKey;
    /**
     * Static, so each request overwrites the instance held for all adapters.
     */
    private static AppLovinSdk sdk;

    public AppLovinAdapter(AdNetwork adNetwork, JSONObject jsonResponse)
            throws JSONException {
        super(adNetwork);

        sdkKey = getAdNetworkParameter(jsonResponse,
                AdNetworkParameter.SDK_KEY);
    }

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType,
            AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        // Banners are not offered through this network.
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("deprecation")
    @Override
    public AdInterstitialWrapper getProvidedInterstitial(Context context,
            final AbstractAdClientView adClientView) throws Exception {
        // The instance is keyed by sdkKey, and the user settings are read from this context.
        sdk = AppLovinSdk.getInstance(sdkKey,
                AppLovinSdkUtils.retrieveUserSettings(context), context);
        // One object serves as the load, display, click and video listener.
        final AppLovinListener listener = new AppLovinListener(adClientView);
        // The context must be an Activity for this cast to succeed.
        final AppLovinInterstitialAdDialog dialog = com.applovin.adview.AppLovinInterstitialAd.create(sdk,
                (Activity) context);
        dialog.setAdLoadListener(listener);
        dialog.setAdDisplayListener(listener);
        dialog.setAdClickListener(listener);
        dialog.setAdVideoPlaybackListener(listener);

        // Readiness is checked once, right after the dialog is created; when no ad is ready,
        // failure is reported at once instead of waiting for a load callback.
        if (dialog.isAdReadyToDisplay()) {
            listener.onLoadedAd(adClientView, true);
        } else if (dialog.isAdReadyToDisplay()) {
            listener.onLoadedAd(adClientView, true);
        } else {
            // this network is failed to get an ad
            listener.onFailedToReceiveAd(adClientView);
        }

        return new AdInterstitialWrapper(dialog) {

            @Override
            public void showAd() {
                // Shows the dialog only when the support manager accepts this network for the
                // context; otherwise it reports a display failure through a fresh APPLOVIN
                // delegate.
                if (dialog != null && supportSrcManager.isSupported(context, adNetwork)) {
                    dialog.show();
                } else {
                    AbstractAdListener delegate = new AbstractAdListener(AdNetwork.APPLOVIN) {
                    };
                    delegate.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }

            }
        };

    }

    @Override
    public AdClientNativeAdRenderer getProvidedNativeAd(
            AdClientNativeAd adClientNativeAd) throws Exception {

        // The wrapper exists before loading starts, and it is returned while the request for one
        // ad is still running.
        AppLovinNativeAdWrapper nativeAdWrapper = new AppLovinNativeAdWrapper(adClientNativeAd);
        sdk = AppLovinSdk.getInstance(sdkKey,
                AppLovinSdkUtils.retrieveUserSettings(adClientNativeAd.getContext()),
                adClientNativeAd.getContext());
        sdk.getNativeAdService().loadNativeAds(1, new AppLovinNativeListener(adClientNativeAd));

        return nativeAdWrapper;
    }

    public class AppLovinNativeAdWrapper extends AdClientNativeAdRenderer {

        private AppLovinNativeAd appLovinNativeAd;

        public AppLovinNativeAdWrapper(AdClientNativeAd nativeAd) {
            super(nativeAd);
        }

        /**
         * Until this is called, click and impression handling do nothing because of their null
         * checks.
         */
        public void setAppLovinNativeAd(AppLovinNativeAd appLovinNativeAd) {
            this.appLovinNativeAd = appLovinNativeAd;
        }

        @Override
        protected void render(AdClientNativeAdView adClientNativeAdView) {
            adClientNativeAdView.setSupportView(null);
            // Fetches the SDK for the ad's own context rather than reading the static field.
            final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkUtils.retrieveUserSettings(nativeAd.getContext()),
                    nativeAd.getContext());
            // A click opens the ad's click URL through the SDK and then reports the ad screen as
            // shown.
            getNativeAd().getRenderer().setOnClickListener(adClientNativeAdView,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (appLovinSdk != null && appLovinNativeAd != null) {
                                AppLovinSdkUtils.openUrl(nativeAd.getContext(), appLovinNativeAd.getClickUrl(), appLovinSdk);
                                AbstractAdListener delegate = new AbstractAdListener(AdNetwork.APPLOVIN) {
                                };
                                delegate.onShowAdScreen(nativeAd);
                            }
                        }
                    });

            setHasPrivacyIcon(false);
        }

        /**
         * Sends the impression tracking URL at most once, as long as the sent flag stays true.
         */
        @Override
        public void sendImpressions(AdClientNativeAdView view) {
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkUtils.retrieveUserSettings(nativeAd.getContext()),
                    nativeAd.getContext());
            if (appLovinSdk != null && appLovinNativeAd != null) {
                AppLovinPostbackListener appLovinPostbackListener = new AppLovinPostbackListener() {

                    @Override
                    public void onPostbackSuccess(String url) {
                        // Callbacks are matched on the tracking URL, so postbacks for other URLs
                        // are ignored.
                        if (appLovinNativeAd.getImpressionTrackingUrl().equals(url)) {
                            setImpressionsSent(true);
                            getNativeAd().adReceivedCallback();
                        }
                    }

                    @Override
                    public void onPostbackFailure(String url, int errorCode) {
                        if (appLovinNativeAd.getImpressionTrackingUrl().equals(url)) {
                            // Clearing the flag on failure lets a later sendImpressions call
                            // dispatch again.
                            setImpressionsSent(false);
                        }
                    }
                };
                // The flag is set before the async dispatch, so repeated calls made while it is in
                // flight don't resend; adReceivedCallback runs here and again on postback success.
                if (!isImpressionsSent()) {
                    setImpressionsSent(true);
                    appLovinSdk.getPostbackService().dispatchPostbackAsync(appLovinNativeAd.getImpressionTrackingUrl(),
                            appLovinPostbackListener);
                    getNativeAd().adReceivedCallback();
                }
            }
        }
    }
}
