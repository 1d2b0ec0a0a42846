/*
 * Connects the StartApp SDK to the AdNetworkAdapter contract for banners, full-page interstitials
 * and native ads. The constructor reads the application id and an optional ad-return flag. Every
 * request method initializes StartAppSDK with both and disables the splash before loading. Banners
 * are sized in pixels from the ad type's dp dimensions. Interstitials load in full-page mode and
 * show through the same listener. Native ads load a single ad, and the returned
 * StartAppNativeAdWrapper sends clicks and impressions once its details are set.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.StartAppAdListener;
import com.nordenor.android.sdk.listeners.StartAppBannerListener;
import com.nordenor.android.sdk.listeners.StartAppNativeListener;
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
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import org.json.JSONException;
import org.json.JSONObject;

public class StartAppAdapter extends AdNetworkAdapter {

	private String applicationId;
	private boolean adReturn;

	public StartAppAdapter(AdNetwork startApp, JSONObject jsonResponse) throws JSONException {
		super(startApp);
		applicationId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.APPLICATION_ID);
		try {
			// A missing AD_RETURN key raises JSONException, which is logged and leaves the flag
			// false. parseBoolean returns true only for "true" in any letter case, so any other
			// value also gives false.
			adReturn = Boolean.parseBoolean(getAdNetworkParameter(jsonResponse, AdNetworkParameter.AD_RETURN));
		} catch (JSONException e) {
			AdClientLog.e("AdClientSDK", "Can't find parameter " + AdNetworkParameter.AD_RETURN, e);
			adReturn = false;
		}
	}

	@Override
	public AdViewWrapper getProvidedView(Context context, AdType adType, final AbstractAdClientView adClientView, final boolean dueToVisibilityChange) throws Exception {

		AdViewWrapper startAppBannerWrapper = null;

		// The 120x600 and 300x250 formats are refused with a log line and a null result; every
		// other ad type gets a banner.
		if (adType != AdType.BANNER_120X600 && adType != AdType.BANNER_300X250) {
			// startAppAd is used only by the wrapper's pause and resume, which pass the host
			// lifecycle on to it.
			final StartAppAd startAppAd = new StartAppAd(context);
			// The cast requires an Activity context; otherwise a ClassCastException escapes
			// through the declared Exception.
			StartAppSDK.init((Activity)context, applicationId, adReturn);
			StartAppAd.disableSplash();

			Banner startAppBanner = new Banner(context, new StartAppBannerListener(adClientView));
			// For a type of 320 by 50 dp at density 2.0, dpToPx gives layout params of 640 by 100
			// pixels.
			startAppBanner.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(adType.getWidth(), context), dpToPx(adType.getHeight(), context)));
			startAppBannerWrapper = new AdViewWrapper(startAppBanner) {
				@Override
				public void pause() {
					startAppAd.onPause();
				}

				@Override
				public void resume() {
					startAppAd.onResume();
				}
			};
		} else {
			AdClientLog.e("AdClientSDK", "StartApp doesn't support specified format", null);
		}

		return startAppBannerWrapper;
	}

	@Override
	public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
		StartAppSDK.init((Activity)context, applicationId, adReturn);
		StartAppAd.disableSplash();

		final StartAppAd startAppAd = new StartAppAd(context);
		StartAppAd.disableSplash();
		final StartAppAdListener listener = new StartAppAdListener(adClientView);
		// Loading starts now, and showAd later passes the same listener, so load and display
		// events reach one adClientView.
		startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, listener);

		return new AdInterstitialWrapper(listener) {
			@Override
			public void showAd() {
				// If the network is unsupported when showing, the failure is reported through the
				// same listener and nothing is displayed.
				if (startAppAd != null && supportSrcManager.isSupported(context, adNetwork)) {
					startAppAd.showAd(listener);
				} else {
					listener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
				}
			}
		};
	}

	@Override
	public AdClientNativeAdRenderer getProvidedNativeAd(AdClientNativeAd nativeAd) throws Exception {
		StartAppSDK.init((Activity) nativeAd.getContext(), applicationId, adReturn);
		StartAppAd.disableSplash();
		StartAppNativeAd startAppNativeAd = new StartAppNativeAd(nativeAd.getContext());
		NativeAdPreferences nativeAdPreferences = new NativeAdPreferences();
		// Exactly one ad is requested, matching the single renderer returned.
		nativeAdPreferences.setAdsNumber(1);
		startAppNativeAd.loadAd(nativeAdPreferences, new StartAppNativeListener(nativeAd));
		// The wrapper is returned before loading ends; until setNativeAdDetails is called, clicks
		// and impressions do nothing.
		return new StartAppNativeAdWrapper(nativeAd);
	}

	private int dpToPx(int dp, Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: 25 dp at density 1.5 is 37.5,
		// which becomes 38 rather than 37.
		return (int)(dp * displayMetrics.density + 0.5f);
	}

	public static class StartAppNativeAdWrapper extends AdClientNativeAdRenderer {
		private NativeAdDetails nativeAdDetails;

		public StartAppNativeAdWrapper(AdClientNativeAd nativeAd) {
			super(nativeAd);
		}

		public void setNativeAdDetails(NativeAdDetails nativeAdDetails) {
			this.nativeAdDetails = nativeAdDetails;
		}

		@Override
		protected void render(AdClientNativeAdView nativeAdView) {
			// No support view is set, the click handler is attached through the native ad's
			// renderer, and no privacy icon is shown.
			nativeAdView.setSupportView(null);
			getNativeAd().getRenderer().setOnClickListener(nativeAdView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks that arrive before the details are set are ignored. Otherwise the
					// click is sent to the SDK and a screen-opened event is reported through an
					// anonymous listener tagged START_APP.
					if (nativeAdDetails != null) {
						nativeAdDetails.sendClick(getNativeAd().getContext());
						AbstractAdListener delegate = new AbstractAdListener(AdNetwork.START_APP) {
						};
						delegate.onShowAdScreen(getNativeAd());
					}

				}
			});
			setHasPrivacyIcon(false);
		}

		@Override
		public void sendImpressions(AdClientNativeAdView view) {
			// The impression and adReceivedCallback fire only once details exist, and they fire
			// again on each later call.
			if (nativeAdDetails != null) {
				nativeAdDetails.sendImpression(getNativeAd().getContext());
				getNativeAd().adReceivedCallback();
			}
		}
	}
}
