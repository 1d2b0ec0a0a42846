/*
 * Connects the MoPub SDK to the ad client's adapter contract for banners, interstitials and native
 * ads, all keyed by the ad unit id read from the server response in the constructor. Banners and
 * interstitials are built, given a listener that reports results back to the AbstractAdClientView,
 * loaded at once and returned in wrappers whose destroy releases the MoPub object. For native ads,
 * a MoPubNative request is started and an empty MoPubNativeAdWrapper is returned. When the load
 * callback fires, the ad's fields are copied into the AdClientNativeAd as named assets and the
 * MoPub NativeAd is stored in the wrapper. The wrapper then renders into the SDK's own view and
 * forwards clicks and impressions to MoPub's non-public methods by reflection.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.MoPubBannerListener;
import com.nordenor.android.sdk.listeners.MoPubInterstitialListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdView;
import com.nordenor.android.sdk.nativeads.ImageAsset;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.mopub.common.Preconditions;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeClickHandler;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;

import java.lang.reflect.Method;
import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves every ad format with the same ad unit id.
 */
public class MoPubAdapter extends AdNetworkAdapter {
    private final String adUnitId;

    /**
     * Any JSONException raised while reading the ad unit id propagates, so no adapter is built
     * without one.
     */
    public MoPubAdapter(AdNetwork adNetwork, JSONObject jResponse) throws JSONException {
        super(adNetwork);
        adUnitId = getAdNetworkParameter(jResponse, AdNetworkParameter.AD_UNIT_ID);
    }

    @Override public AdViewWrapper getProvidedView(final Context context,
                                                   final AdType adType, final AbstractAdClientView adClientView, final boolean dueToVisibilityChange) throws Exception {
        MoPubView moPubView = new MoPubView(context);
        // With autorefresh off, the MoPubView does not fetch further ads on its own after the
        // single load below.
        moPubView.setAutorefreshEnabled(false);
        moPubView.setAdUnitId(adUnitId);
        moPubView.setTesting(AbstractAdClientView.isTestMode());
        // The listener reports load success or failure to adClientView, which is how the caller
        // learns the result.
        moPubView.setBannerAdListener(new MoPubBannerListener(adClientView));
        // Loading starts before the wrapper is returned, so the outcome arrives through the
        // listener and not through this return value; adType and dueToVisibilityChange play no
        // part.
        moPubView.loadAd();
        // The wrapper keeps the ad unit id and test flag next to the view it wraps.
        return new MoPubBannerView(moPubView, adUnitId, AbstractAdClientView.isTestMode());
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException, which
     * leaves through this method's throws clause.
     */
    @Override public AdInterstitialWrapper getProvidedInterstitial(final Context context,
                                                                   final AbstractAdClientView adClientView) throws Exception {
        // Used only to report a failure when showAd cannot display the interstitial.
        final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.MO_PUB) { };

        final MoPubInterstitial moPubInterstitial =
                new MoPubInterstitial((Activity) context, adUnitId);
        moPubInterstitial.setTesting(AbstractAdClientView.isTestMode());
        final MoPubInterstitialListener listener = new MoPubInterstitialListener(adClientView);
        moPubInterstitial.setInterstitialAdListener(listener);
        // The ad is loaded now but only shown later, when the returned wrapper's showAd is called.
        moPubInterstitial.load();

        return new AdInterstitialWrapper(moPubInterstitial) {
            @Override public void destroy() {
                moPubInterstitial.destroy();
            }

            @Override public void showAd() {
                // supportSrcManager and adNetwork are inherited state; when the check fails
                // nothing is shown and a receive failure is reported for adClientView instead.
                if (supportSrcManager.isSupported(context, adNetwork))
                    moPubInterstitial.show();
                else
                    delegate.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
            }
        };
    }

    /**
     * Starts an asynchronous native request and returns the wrapper at once; the wrapper holds no
     * MoPub ad until onNativeLoad succeeds.
     */
    @Override public AdClientNativeAdRenderer getProvidedNativeAd(final AdClientNativeAd adClientNativeAd) throws Exception {
        final MoPubNativeAdWrapper wrapper = new MoPubNativeAdWrapper(adClientNativeAd);
        MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
            AbstractAdListener delegate = new AbstractAdListener(AdNetwork.MO_PUB) { };

            public void onNativeLoad(NativeAd nativeAd) {
                Log.d("MoP  ubSupport", "onNativeLoad");
                // The cast relies on the renderer registered below, which accepts only
                // StaticNativeAd instances.
                StaticNativeAd baseNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();

                if (baseNativeAd != null) {
                    // The asset keys match those filled by MobvistaAdapter.fillNativeAd, so both
                    // networks fill the same slots; images are passed with zero width and height.
                    adClientNativeAd.addImageAsset("icon_img",
                            new ImageAsset(baseNativeAd.getIconImageUrl(),0,0));
                    adClientNativeAd.addImageAsset("main_img",
                            new ImageAsset(baseNativeAd.getMainImageUrl(),0,0));
                    adClientNativeAd.addTextAsset("title_asset", baseNativeAd.getTitle());
                    adClientNativeAd.addTextAsset("description_asset", baseNativeAd.getText());
                    adClientNativeAd.addTextAsset("cta_asset", baseNativeAd.getCallToAction());
                    // A missing star rating yields a null text asset; a rating such as 4.5 becomes
                    // the text "4.5".
                    adClientNativeAd.addTextAsset("rating_asset", baseNativeAd.getStarRating() != null
                            ? String.valueOf(baseNativeAd.getStarRating()) : null);

                    // The privacy icon image is added only when a click-through URL exists;
                    // otherwise the key is still set, with a null asset. render repeats this URL
                    // check before wiring the icon.
                    if (baseNativeAd.getPrivacyInformationIconClickThroughUrl() != null) {
                        adClientNativeAd.addImageAsset("privacy_icon_img_asset",
                                new ImageAsset(baseNativeAd.getPrivacyInformationIconImageUrl(),
                                        0, 0));
                    } else {
                        adClientNativeAd.addImageAsset("privacy_icon_img_asset", null);
                    }

                    // The NativeAd is stored before onLoadedAd is reported, so a render triggered
                    // by that report already finds it in the wrapper.
                    wrapper.setMopubNativeAd(nativeAd);
                    delegate.onLoadedAd(adClientNativeAd, true);

                } else {
                    // A null base ad counts as a load failure and no assets are kept from it.
                    delegate.onFailedToReceiveAd(adClientNativeAd, "Error of loading MoPub native ad");
                }
            }

            public void onNativeFail(NativeErrorCode errorCode) {
                Log.d("MoPubSupport", "onNativeFail");
                // A null error code is passed on as a null message.
                delegate.onFailedToReceiveAd(adClientNativeAd, errorCode != null ? errorCode.toString() : null);
            }
        };

        MoPubNative moPubNative = new MoPubNative(adClientNativeAd.getContext(), adUnitId, moPubNativeNetworkListener);

        // Six assets are requested; they correspond to the text and image assets copied in
        // onNativeLoad.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING);

        RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();

        // The renderer only declares support for static native ads; rendering is done by the SDK's own views
        moPubNative.registerAdRenderer(new MoPubAdRenderer() {
            @NonNull
            @Override public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
                return null;
            }

            @Override
            public void renderAdView(View view, BaseNativeAd nativeAd) {
            }

            @Override
            public boolean supports(BaseNativeAd nativeAd) {
                Preconditions.checkNotNull(nativeAd);
                // Rejecting every other BaseNativeAd type is what makes the StaticNativeAd casts
                // in this file hold.
                return nativeAd instanceof StaticNativeAd;
            }
        });

        // The request runs asynchronously; its result reaches the wrapper only through the
        // listener above.
        moPubNative.makeRequest(requestParameters);

        return wrapper;
    }

    /**
     * Holds the MoPub NativeAd once loaded and drives its click, privacy icon and impression
     * handling against the SDK's own AdClientNativeAdView.
     */
    public static class MoPubNativeAdWrapper extends AdClientNativeAdRenderer {
        /**
         * Null until onNativeLoad succeeds; destroy, render and sendImpressions each check for
         * null before using it.
         */
        private NativeAd mopubNativeAd;

        public MoPubNativeAdWrapper(AdClientNativeAd nativeAd) {
            super(nativeAd);
        }

        public void setMopubNativeAd(NativeAd mopubNativeAd) {
            this.mopubNativeAd = mopubNativeAd;
        }

        @Override
        public void destroy() {
            if (mopubNativeAd != null) {
                mopubNativeAd.destroy();
            }
        }

        @Override
        protected void render(final AdClientNativeAdView adClientNativeAdView) {
            adClientNativeAdView.setSupportView(null);

            final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.MO_PUB) { };

            // The click listener is attached through the native ad's renderer to the whole ad
            // view.
            getNativeAd().getRenderer().setOnClickListener(adClientNativeAdView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mopubNativeAd != null) {
                        try {
                            // The native ad's click handling is not public, so it is invoked via reflection
                            Method handleClickMethod = mopubNativeAd.getClass().getDeclaredMethod("handleClick", View.class);
                            handleClickMethod.setAccessible(true);
                            // The whole ad view is passed as the clicked view, and accessibility
                            // is reset afterwards.
                            handleClickMethod.invoke(mopubNativeAd, adClientNativeAdView);
                            handleClickMethod.setAccessible(false);
                            // onShowAdScreen is reported only if the reflective call succeeded; an
                            // exception skips it but still falls through to opening the
                            // destination URL.
                            delegate.onShowAdScreen(getNativeAd());
                        } catch (Exception e) {
                            AdClientLog.e("AdClientSDK", "Error retrieving MoPub native clickTrackers: " + e.getMessage(), e);
                        }

                        NativeClickHandler nativeClickHandler = new NativeClickHandler(getNativeAd().getContext());
                        // The click destination is opened on every click while an ad is held,
                        // whatever the outcome of the reflective call.
                        nativeClickHandler.openClickDestinationUrl(((StaticNativeAd) mopubNativeAd.getBaseNativeAd()).getClickDestinationUrl(), adClientNativeAdView);
                    }
                }
            });

            if (mopubNativeAd != null) {
                // The icon view is found by the same key used for the privacy asset in
                // onNativeLoad and is expected to be an ImageView.
                ImageView privacyIcon = (ImageView)getNativeAd().getRenderer().getViewByKey(adClientNativeAdView, "privacy_icon_img_asset");

                if (privacyIcon != null
                        && ((StaticNativeAd) mopubNativeAd.getBaseNativeAd()).getPrivacyInformationIconClickThroughUrl() != null) {
                    // With a click-through URL but no icon image URL, MoPub's bundled privacy
                    // drawable is shown instead.
                    if (((StaticNativeAd) mopubNativeAd.getBaseNativeAd()).getPrivacyInformationIconImageUrl() == null) {
                        final Drawable privacyInfoIcon = Drawables.NATIVE_PRIVACY_INFORMATION_ICON
                                .createDrawable(getNativeAd().getContext());

                        privacyIcon.setImageDrawable(privacyInfoIcon);
                    }

                    // Tapping the icon hands the click-through URL to a UrlHandler that accepts
                    // six URL actions, including deep links with fallback.
                    privacyIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UrlHandler.Builder()
                                    .withSupportedUrlActions(
                                            UrlAction.IGNORE_ABOUT_SCHEME,
                                            UrlAction.OPEN_NATIVE_BROWSER,
                                            UrlAction.OPEN_IN_APP_BROWSER,
                                            UrlAction.HANDLE_SHARE_TWEET,
                                            UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                            UrlAction.FOLLOW_DEEP_LINK)
                                    .build().handleUrl(getNativeAd().getContext(),
                                    ((StaticNativeAd) mopubNativeAd.getBaseNativeAd()).getPrivacyInformationIconClickThroughUrl());
                        }
                    });
                }
            }
            // The privacy icon flag is set true even when no MoPub ad is held.
            setHasPrivacyIcon(true);
        }

        @Override
        public void sendImpressions(AdClientNativeAdView view) {
            // Does nothing until an ad is held; MoPub's impression recording is not public, so it
            // is called by reflection with the rendered view.
            if (mopubNativeAd != null) {
                final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.MO_PUB) { };

                try {
                    Method recordImpressionMethod = mopubNativeAd.getClass().getDeclaredMethod("recordImpression",View.class);
                    recordImpressionMethod.setAccessible(true);
                    recordImpressionMethod.invoke(mopubNativeAd, view);
                    recordImpressionMethod.setAccessible(false);
                    // onReceivedAd is reported at impression time, after recording succeeded.
                    delegate.onReceivedAd(getNativeAd());
                    // Only a successful reflective call marks impressions as sent; on an exception
                    // the flag is left as it was and the error is logged.
                    setImpressionsSent(true);
                } catch (Exception e) {
                    AdClientLog.e("AdClientSDK", "Error retrieving MoPub native clickTrackers: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Keeps the ad unit id and test flag beside the wrapped MoPubView.
     */
    private static class MoPubBannerView extends AdViewWrapper {
        public final String adUnitId;
        public final boolean testing;

        public MoPubBannerView(final MoPubView moPubView, final String adUnitId, final boolean testing) {
            super(moPubView);
            this.adUnitId = adUnitId;
            this.testing = testing;
        }

        @Override
        public MoPubView getView() {
            // The cast holds because the constructor only accepts a MoPubView.
            return (MoPubView) super.getView();
        }

        @Override
        public void destroy() {
            // Destroying the wrapper releases the underlying MoPubView.
            getView().destroy();
        }
    }
}
