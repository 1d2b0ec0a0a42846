/*
 * Adapts the Google Mobile Ads SDK to the SDK's adapter contract, serving banners, interstitials
 * and native ads from one ad unit id read out of the server's JSON response. Banners map the SDK's
 * AdType to an AdSize and reuse a wrapper pooled on the client view when its unit id and type
 * match; otherwise a new AdView is built and pooled. Native ads are requested through an AdLoader
 * whose callbacks copy assets into the AdClientNativeAd and store the loaded ad in a renderer.
 * That renderer later binds the assets to Google's ad views. Rendering must follow a successful
 * load, since the renderer reports failure while no ad is stored.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.AdMobBannerListener;
import com.nordenor.android.sdk.listeners.AdMobInterstitialListener;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMobAdapter extends AdNetworkAdapter {
	
	/**
	 * Only these four banner formats are served; for any other AdType, getProvidedView logs an
	 * error and returns null.
	 */
	private static final Map<AdType, AdSize> mappings = new ConcurrentHashMap<AdType, AdSize>();
	
	static {
		mappings.put(AdType.BANNER_320X50,   AdSize.BANNER);
		mappings.put(AdType.BANNER_300X250,  AdSize.MEDIUM_RECTANGLE);
		mappings.put(AdType.BANNER_468X60,   AdSize.FULL_BANNER);
		mappings.put(AdType.BANNER_728X90,   AdSize.LEADERBOARD);
	}

	/* Adapter params */
	private String publisherId;
	

	/**
	 * The publisher id becomes the Google ad unit id for banners, interstitials and native loads
	 * alike; the constructor declares JSONException for this lookup.
	 */
	public AdMobAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
		super(adNetwork);
		
		this.publisherId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.PUBLISHER_ID);
	}

	@Override
	public AdViewWrapper getProvidedView(Context context, AdType adType,
			AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
		// Stays null when the format is unsupported, so callers of getProvidedView have to handle
		// a null wrapper.
		AdMobViewWrapper result = null;
		
		AdSize adSize = mappings.get(adType);
		if (adSize == null) {
			AdClientLog.e("AdClientSDK", "AdMob doesn't support specified format", null);
		} else {
			// Trying to get ad view from view pool
			result = adClientView.getViewWrapperFromPool(AdMobViewWrapper.class);
			
			/* Checking whether found adapter's view could be reused for new requirements.
			 * In the other case - updating view with new parameters */
			if (result == null || !result.publisherId.equals(publisherId) ||
					result.adType != adType) {
				// A pooled wrapper is reused only when both its unit id and its ad type match. For
				// example, a pooled BANNER_320X50 wrapper asked for BANNER_300X250 is passed over,
				// and a new AdView with MEDIUM_RECTANGLE size is built and put into the pool under
				// the same class key.
				AdView adView = new AdView(context);
				adView.setAdUnitId(publisherId);
				adView.setAdSize(adSize);
				// Banner load and failure events go back to the client view through this listener.
				adView.setAdListener(new AdMobBannerListener(adClientView));
				
				result = new AdMobViewWrapper(adView, publisherId, adType);
				adClientView.putViewWrapperToPool(AdMobViewWrapper.class, result);
			}
			
			// A fresh request is built and loaded on every call, reused view or not, so each call
			// starts a new fetch.
			AdRequest adRequest = new AdRequest.Builder().build();
			
			/* Start getting ad for ad view. */
			result.getView().loadAd(adRequest);
		}
		
		return result;
	}

	@Override
	public AdInterstitialWrapper getProvidedInterstitial(Context context, AbstractAdClientView adClientView) {
		// Interstitials are not pooled: each call creates a new InterstitialAd, starts loading at
		// once and attaches the listener right after loadAd.
		final InterstitialAd interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(publisherId);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		// The listener holds the interstitial too, and showAd reports failure through this same
		// instance.
		final AdMobInterstitialListener clientAdMobInterstitialListener = new AdMobInterstitialListener(adClientView, interstitial);
		interstitial.setAdListener(clientAdMobInterstitialListener);

		return new AdInterstitialWrapper(interstitial) {
			@Override
			public void showAd() {
				// Shows only once loading has finished; an interstitial that is still loading or
				// failed is reported as a failure instead of being shown.
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					clientAdMobInterstitialListener.onAdFailed();
				}
			}};
	}

	@Override
	public AdClientNativeAdRenderer getProvidedNativeAd(final AdClientNativeAd adClientNativeAd) throws Exception {
		// The renderer is returned at once, before any ad arrives; the load callbacks fill it in
		// later through setNativeAd.
		final AdMobNativeAdWrapper adMobNativeAdWrapper = new AdMobNativeAdWrapper(adClientNativeAd);
		// Empty anonymous subclass used only to forward load, failure and click events tagged with
		// AD_MOB.
		final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.AD_MOB) {
		};
		final AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(adClientNativeAd.getContext(), publisherId);

		// Asset keys written here must match those render looks up. Icon, first image and store
		// name are optional; headline, body and call to action are converted unconditionally, and
		// the star rating is stored as its string form, e.g. 4.5 becomes "4.5".
		adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
				if (nativeAppInstallAd.getIcon() != null) {
					adClientNativeAd.addImageAsset(
							"icon_img",
							new ImageAsset(nativeAppInstallAd.getIcon().getUri().toString(), 0, 0));
				}

				if (nativeAppInstallAd.getImages() != null && nativeAppInstallAd.getImages().size() > 0) {
					adClientNativeAd.addImageAsset(
							"main_img",
							new ImageAsset(nativeAppInstallAd.getImages().get(0).getUri().toString(), 0, 0));
				}

				adClientNativeAd.addTextAsset(
						"title_asset",
						nativeAppInstallAd.getHeadline().toString());

				adClientNativeAd.addTextAsset(
						"description_asset",
						nativeAppInstallAd.getBody().toString());

				adClientNativeAd.addTextAsset(
						"rating_asset",
						String.valueOf(nativeAppInstallAd.getStarRating()));

				// The store name is optional too.
				if (nativeAppInstallAd.getStore() != null) {
					adClientNativeAd.addTextAsset(
							"advertiser_asset",
							nativeAppInstallAd.getStore().toString());
				}

				adClientNativeAd.addTextAsset(
						"cta_asset",
						nativeAppInstallAd.getCallToAction().toString());

				// The ad is stored before onLoadedAd fires, so a render started from that
				// notification finds it.
				adMobNativeAdWrapper.setNativeAd(nativeAppInstallAd);

				delegate.onLoadedAd(adClientNativeAd, true);
			}
		});

		// The content ad's logo fills the same "icon_img" key as the app-install icon, so both
		// kinds share one key set apart from rating and advertiser.
		adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

			@Override
			public void onContentAdLoaded(NativeContentAd nativeContentAd) {
				if (nativeContentAd.getLogo() != null) {
					adClientNativeAd.addImageAsset(
							"icon_img",
							new ImageAsset(nativeContentAd.getLogo().getUri().toString(), 0, 0));
				}

				if (nativeContentAd.getImages() != null && nativeContentAd.getImages().size() > 0) {
					adClientNativeAd.addImageAsset(
							"main_img",
							new ImageAsset(nativeContentAd.getImages().get(0).getUri().toString(), 0, 0));
				}

				adClientNativeAd.addTextAsset(
						"title_asset",
						nativeContentAd.getHeadline().toString());

				adClientNativeAd.addTextAsset(
						"description_asset",
						nativeContentAd.getBody().toString());

				adClientNativeAd.addTextAsset(
						"advertiser_asset",
						nativeContentAd.getAdvertiser().toString());

				adClientNativeAd.addTextAsset(
						"cta_asset",
						nativeContentAd.getCallToAction().toString());

				adMobNativeAdWrapper.setNativeAd(nativeContentAd);

				delegate.onLoadedAd(adClientNativeAd, true);
			}
		});

		// Only load failure and leaving the app are forwarded; the other overrides just call
		// super. A failure with error code 3 is reported as "Error code: 3".
		adLoaderBuilder.withAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				delegate.onFailedToReceiveAd(adClientNativeAd, "Error code: " + errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				// Leaving the application is reported to the delegate as the ad screen being
				// shown.
				delegate.onShowAdScreen(adClientNativeAd);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

		// Default native options, nothing customised.
		adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder()
				.build());

		AdLoader adLoader = adLoaderBuilder.build();

		AdRequest adRequest = new AdRequest.Builder().build();
		adLoader.loadAd(adRequest);

		return adMobNativeAdWrapper;
	}

	/**
	 * Binds a loaded Google native ad to the client's native view; ad stays null until one of the
	 * load callbacks sets it.
	 */
	private class AdMobNativeAdWrapper extends AdClientNativeAdRenderer {

		private NativeAd ad;

		public AdMobNativeAdWrapper(AdClientNativeAd nativeAd) {
			super(nativeAd);
		}

		public void setNativeAd(NativeAd ad) {
			this.ad = ad;
		}

		/**
		 * Anything that is not a content ad is rendered as an app-install
		 * ad.
		 */
		public boolean isContentAd() {
			return ad instanceof NativeContentAd;
		}

		@Override
		protected void render(AdClientNativeAdView adClientNativeAdView) {
			AbstractAdListener delegate = new AbstractAdListener(AdNetwork.AD_MOB) {
			};

			// Rendering before a load, or after a failed one, reports failure and binds nothing.
			if (ad == null) {
				delegate.onFailedToReceiveAd(getNativeAd());
				return;
			}

			ViewGroup.LayoutParams params = adClientNativeAdView.getLayoutParams();
			// Copies width and height from the client's view, falling back to MATCH_PARENT wide
			// and WRAP_CONTENT tall if it has no params; these apply only to a newly created
			// support view.
			FrameLayout.LayoutParams adMobViewLayoutParams = new FrameLayout.LayoutParams(params != null ? params.width : FrameLayout.LayoutParams.MATCH_PARENT,
					params != null ? params.height : FrameLayout.LayoutParams.WRAP_CONTENT);

			ViewGroup supportViewGroup = adClientNativeAdView.getSupportView();

			if (isContentAd()) {
				NativeContentAdView nativeContentAdView;

				// An existing support view is reused only if its class matches the ad kind;
				// otherwise a new one replaces it on the client view.
				if (supportViewGroup != null && supportViewGroup instanceof NativeContentAdView) {
					nativeContentAdView = (NativeContentAdView)supportViewGroup;
				} else {
					nativeContentAdView = new NativeContentAdView(getNativeAd().getContext());
					nativeContentAdView.setLayoutParams(adMobViewLayoutParams);
					adClientNativeAdView.setSupportView(nativeContentAdView);
				}

				// Each asset view is found by the same key used when storing the asset, telling
				// the Google view which child shows which asset.
				nativeContentAdView.setHeadlineView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "title_asset"));

				nativeContentAdView.setBodyView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "description_asset"));

				nativeContentAdView.setCallToActionView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "cta_asset"));

				nativeContentAdView.setAdvertiserView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "advertiser_asset"));

				nativeContentAdView.setLogoView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "icon_img"));

				nativeContentAdView.setImageView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "main_img"));

				// The ad is attached only after all asset views are registered on the Google view.
				nativeContentAdView.setNativeAd(ad);
			} else {
				NativeAppInstallAdView nativeAppInstallAdView;

				if (supportViewGroup != null && supportViewGroup instanceof NativeAppInstallAdView) {
					nativeAppInstallAdView = (NativeAppInstallAdView)supportViewGroup;
				} else {
					nativeAppInstallAdView = new NativeAppInstallAdView(getNativeAd().getContext());
					nativeAppInstallAdView.setLayoutParams(adMobViewLayoutParams);
					adClientNativeAdView.setSupportView(nativeAppInstallAdView);
				}

				nativeAppInstallAdView.setHeadlineView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "title_asset"));

				nativeAppInstallAdView.setBodyView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "description_asset"));

				nativeAppInstallAdView.setCallToActionView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "cta_asset"));

				// App-install ads bind an icon and a star rating view, where content ads bind a
				// logo and an advertiser view.
				nativeAppInstallAdView.setIconView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "icon_img"));

				nativeAppInstallAdView.setImageView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "main_img"));

				nativeAppInstallAdView.setStarRatingView(
						getNativeAd().getRenderer().getViewByKey(
								adClientNativeAdView, "rating_asset"));

				nativeAppInstallAdView.setNativeAd(ad);
			}

			// Marks a privacy icon as present for every ad bound by either branch.
			setHasPrivacyIcon(true);
		}

		@Override
		public boolean isImpressionsSent() {
			// Returns true unconditionally, whether or not an ad was bound.
			return true;
		}
	}

	// Ad view wrapper for Google ads
	private static class AdMobViewWrapper extends AdViewWrapper {

		/**
		 * Unit id and ad type together form the reuse key compared in getProvidedView.
		 */
		private final String publisherId;
		private final AdType adType;
		
		public AdMobViewWrapper(AdView view, String publisherId, AdType adType) {
			super(view);
			this.publisherId = publisherId;
			this.adType = adType;
		}

		@Override
		public AdView getView() {
			// The cast holds because the only constructor takes an AdView.
			return (AdView) super.getView();
		}

		@Override
		public void pause() {
			// Pause, resume and destroy forward straight to the AdView's own lifecycle methods.
			getView().pause();
		}

		@Override
		public void resume() {
			getView().resume();
		}

		@Override
		public void destroy() {
			getView().destroy();
		}
		
	}
}
