/*
 * Builds banner, interstitial and native ads from the com.facebook.ads library for one placement
 * id read from the server JSON. Each request method first hands TestDevices to AdSettings, then
 * creates the library ad object, attaches a listener that reports to the client view or native ad,
 * starts loading and returns a wrapper. Load results reach the SDK through those listeners, not
 * through the return value. Native ads go through FacebookNativeAd, which must receive its
 * NativeAd via setFbNativeAd before render or destroy can act on it.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.widget.ImageView;

import com.nordenor.android.sdk.listeners.FacebookAdListener;
import com.nordenor.android.sdk.listeners.FacebookInterstitialListener;
import com.nordenor.android.sdk.listeners.FacebookNativeAdListener;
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
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdapter extends AdNetworkAdapter {

    /**
     * Read once in the constructor and used for every ad kind this adapter serves.
     */
    private final String placementId;
    /**
     * Package-private, so other code in this package can fill it; its contents go to
     * AdSettings.addTestDevices before each request.
     */
    Collection<String> TestDevices = new ArrayList<String>();

    public FacebookAdapter(final AdNetwork adNetwork, final JSONObject jsonResponse) throws JSONException {
        super(adNetwork);

        // If the lookup throws JSONException, it leaves the constructor, so no adapter is built
        // without a placement id.
        placementId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.PLACEMENT_ID);
    }

    /**
     * Per-instance map from SDK ad types to library sizes; any type left out maps to null, which
     * getProvidedView treats as unsupported.
     */
    private Map<AdType, com.facebook.ads.AdSize> mappings = new ConcurrentHashMap<AdType, com.facebook.ads.AdSize>();

    @Override
    public AdViewWrapper getProvidedView(final Context context, final AdType adType, final AbstractAdClientView adClientView, final boolean dueToVisibilityChange) throws Exception {
        // Stays null for unsupported types, so callers get null rather than an exception.
        AdViewWrapper adViewWrapper = null;

        // create mapping
        mappings.put(AdType.BANNER_320X50, com.facebook.ads.AdSize.BANNER_320_50);
        // The map is refilled on every call; put on an existing key only replaces the same value.
        mappings.put(com.nordenor.android.sdk.type.AdType.BANNER_300X250, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        mappings.put(com.nordenor.android.sdk.type.AdType.BANNER_728X90, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        // A 468x60 slot is requested here as a 50-pixel-high banner.
        mappings.put(com.nordenor.android.sdk.type.AdType.BANNER_468X60, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        AdSettings.addTestDevices(TestDevices);
        // Example: BANNER_120X600 is never put, so get returns null, an error is logged and null
        // is returned.
        final com.facebook.ads.AdSize facebookAdSize = mappings.get(adType);
        if (facebookAdSize == null) {
            AdClientLog.e("AdClientSDK", "Facebook doesn't support specified format", null);
        } else {
            final AdView adView = new AdView(context, placementId, facebookAdSize);
            // The listener is attached before loadAd so that load results reach adClientView.
            adView.setAdListener(new FacebookAdListener(adClientView));
            adView.loadAd();

            adViewWrapper = new AdViewWrapper(adView) {

                // Releases the library view first, then lets the base wrapper do its own cleanup.
                public void destroy() {
                    if (adView != null) {
                        adView.destroy();
                    }
                    super.destroy();
                }
            };
        }

        return adViewWrapper;
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        // Test devices are registered before the interstitial object is created, as for banners.
        AdSettings.addTestDevices(TestDevices);
        final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
        final FacebookInterstitialListener clientFacebookInterstitialListener = new FacebookInterstitialListener(adClientView);
        interstitialAd.setAdListener(clientFacebookInterstitialListener);
        interstitialAd.loadAd();

        return new AdInterstitialWrapper(interstitialAd) {

            @Override
            public void showAd() {
                // Shows only when supportSrcManager accepts this network for the context;
                // otherwise the failure goes through the same listener, so the caller still gets a
                // callback instead of nothing.
                if (interstitialAd != null && supportSrcManager.isSupported(context, adNetwork)) {
                    interstitialAd.show();
                } else {
                    clientFacebookInterstitialListener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }
            }

            public void destroy() {
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }

                super.destroy();
            };
        };
    }

    @Override
    public AdClientNativeAdRenderer getProvidedNativeAd(AdClientNativeAd adClientNativeAd) throws Exception {
        AdSettings.addTestDevices(TestDevices);
        // The native ad uses the context carried by adClientNativeAd, not a caller-supplied one.
        NativeAd fbNativeAd = new NativeAd(adClientNativeAd.getContext(), placementId);
        FacebookNativeAdListener clientFacebookNativeAdListener = new FacebookNativeAdListener(adClientNativeAd);
        fbNativeAd.setAdListener(clientFacebookNativeAdListener);
        // One listener object receives both the ad callbacks and the impression callbacks.
        fbNativeAd.setImpressionListener(clientFacebookNativeAdListener);
        fbNativeAd.loadAd();

        // The renderer is built first and given the loading NativeAd afterwards; render and
        // destroy skip the library ad while it is unset.
        FacebookNativeAd facebookNativeAdWrapper = new FacebookNativeAd(adClientNativeAd);
        facebookNativeAdWrapper.setFbNativeAd(fbNativeAd);

        return facebookNativeAdWrapper;
    }

    public static class FacebookNativeAd extends AdClientNativeAdRenderer {

        private NativeAd fbNativeAd;

        public FacebookNativeAd(AdClientNativeAd adClientNativeAd) {
            super(adClientNativeAd);
        }

        public void setFbNativeAd(NativeAd fbNativeAd) {
            this.fbNativeAd = fbNativeAd;
        }

        @Override
        public void destroy() {
            // Base cleanup runs before the library ad is destroyed.
            super.destroy();

            if (fbNativeAd != null) {
                fbNativeAd.destroy();
            }
        }

        @Override
        protected void render(AdClientNativeAdView adView) {
            // reset support view
            adView.setSupportView(null);

            if (fbNativeAd != null) {
                // register the Native Ad View
                if (getNativeAd().getRenderer().getBinder().getClickableItems() != null && getNativeAd().getRenderer().getBinder().getClickableItems().size() > 0) {
                    fbNativeAd.registerViewForInteraction(adView, getNativeAd().getRenderer().getClickableViews(adView));
                } else {
                    fbNativeAd.registerViewForInteraction(adView);
                }

                ImageView privacyIconImg = (ImageView) getNativeAd().getRenderer().getViewByKey(adView, "privacy_icon_img_asset");
                // The privacy icon is wired only when the layout has a view under that key and the
                // AdChoices URL is non-empty; setHasPrivacyIcon(true) records that it is shown.
                if (privacyIconImg != null && fbNativeAd.getAdChoicesLinkUrl() != null && fbNativeAd.getAdChoicesLinkUrl().length() > 0) {
                    setHasPrivacyIcon(true);
                    privacyIconImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is read again at click time, from the same NativeAd.
                            openPolicyPage(getNativeAd().getContext(), Uri.parse(fbNativeAd.getAdChoicesLinkUrl()));
                        }
                    });
                }
            }
        }

        private void openPolicyPage(Context context, Uri uri) {
            // The intent opens the AdChoices URL in any activity that can browse it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK is needed because the context may not be an Activity, and startActivity
            // from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The app's package name as EXTRA_APPLICATION_ID, with CREATE_NEW_TAB false, asks the
            // browser to reuse one tab for this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, false);

            context.startActivity(intent);
        }
    }
}
