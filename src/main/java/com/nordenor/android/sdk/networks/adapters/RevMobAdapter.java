/*
 * Turns server configuration into RevMob banner and interstitial listeners. The constructor reads
 * placement and media ids, plus an interstitial type that defaults to FULLSCREEN. getProvidedView
 * builds a RevMobBannerWrapper and a RevMobBannerListener for the two accepted banner sizes.
 * getProvidedInterstitial picks a fullscreen or video listener by type and stores it in
 * interstitialListener. It returns a wrapper whose showAd calls showInterstitial on that listener.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;

import com.nordenor.android.sdk.listeners.RevMobBannerListener;
import com.nordenor.android.sdk.listeners.RevMobFullscreenListener;
import com.nordenor.android.sdk.listeners.RevMobInterstitialListener;
import com.nordenor.android.sdk.listeners.RevMobVideoListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RevMobAdapter extends AdNetworkAdapter {

	private final String placementId;
	private final String mediaId;
	private final InterstitialType interstitialType;

	private RevMobInterstitialListener interstitialListener;
	private RevMobAdsListener revMobAdsListener = null;

	public RevMobAdapter(AdNetwork revMob, JSONObject jsonObject) throws JSONException {
		super(revMob);
		placementId = getAdNetworkParameter(jsonObject, AdNetworkParameter.PLACEMENT_ID);
		mediaId = getAdNetworkParameter(jsonObject, AdNetworkParameter.MEDIA_ID);
		// Enum.valueOf is case-sensitive and throws IllegalArgumentException for any name other
		// than VIDEO or FULLSCREEN; only a missing key takes the FULLSCREEN default.
		interstitialType = InterstitialType.valueOf(jsonObject.optString(AdNetworkParameter.REV_MOB_INTERSTITIAL_TYPE.getKey(), InterstitialType.FULLSCREEN.name()));
	}

	@Override
	public AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) throws Exception {
		RevMobBannerWrapper viewWrapper = null;
		// Any other banner size returns null.
		if (adType == AdType.BANNER_320X50 || adType == AdType.BANNER_728X90) {
			// The wrapper starts empty, so its getView returns null until setBanner is called, and
			// it is handed to the listener together with the context and ids.
			viewWrapper = new RevMobBannerWrapper(null);
			revMobAdsListener = new RevMobBannerListener(adClientView, context, placementId, mediaId, viewWrapper);
		}

		return viewWrapper;
	}

	@Override
	public AdInterstitialWrapper getProvidedInterstitial(Context context, final AbstractAdClientView adClientView) throws IOException, ClassNotFoundException {
		// Both enum constants are covered, so a listener is always assigned. showAd reads the
		// field when it is called, so it uses whichever listener the latest request stored.
		switch (interstitialType) {
			case FULLSCREEN:
				interstitialListener = new RevMobFullscreenListener(adClientView, context, placementId, mediaId);
				break;
			case VIDEO:
				interstitialListener = new RevMobVideoListener(adClientView, context, placementId, mediaId);
				break;
		}

		return new AdInterstitialWrapper(interstitialListener) {
			@Override
			public void showAd() {
				interstitialListener.showInterstitial();
			}
		};
	}

	/**
	 * super receives the constructor argument, but getView returns the banner field, which only
	 * setBanner assigns.
	 */
	public static class RevMobBannerWrapper extends AdViewWrapper {
		RevMobBanner banner;

		public RevMobBannerWrapper(RevMobBanner banner) {
			super(banner);
		}

		@Override
		public RevMobBanner getView() {
			return banner;
		}

		public void setBanner(RevMobBanner banner) {
			this.banner = banner;
		}
	}

	public enum InterstitialType {
		VIDEO, FULLSCREEN
	}
}
