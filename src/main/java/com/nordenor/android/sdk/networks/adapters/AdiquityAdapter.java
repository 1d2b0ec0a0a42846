/*
 * Adapts the Adiquity SDK for banners only; every interstitial request throws
 * UnsupportedOperationException. getProvidedView maps the AdType to an Adiquity ad unit and reuses
 * a pooled wrapper when site id and unit match. Otherwise it builds, initializes and pools a new
 * view, then starts ads on whichever view it ends up with. The context passed in has to be an
 * Activity, because initialization casts it.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.AdiquityListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.adiquity.android.AdiquityInAppAdView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdiquityAdapter extends AdNetworkAdapter {
	
	/* Adapter params */
	private final String siteId; 

	
	public AdiquityAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
		super(adNetwork);
		
		// The site id read here is passed to every Adiquity view this adapter creates.
		this.siteId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.SITE_ID);
	}

	@Override
	public AdViewWrapper getProvidedView(Context context, 
			AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) 
					throws Exception {
		
		// Unsupported types fall back to the 320x48 unit, so unlike the AdMob adapter this never
		// yields a null wrapper.
		String adUnit = getAdUnit(adType);
		
		// Trying to get ad view from view pool
		AdiquityViewWrapper result = adClientView.getViewWrapperFromPool(AdiquityViewWrapper.class);
		
		/* Checking whether found adapter's view could be reused for new requirements.
		 * In the other case - updating view with new parameters */
		if (result == null || !result.siteId.equals(siteId) ||	!result.adUnit.equals(adUnit)) {
			// Listener is attached before init, so events raised during initialization already
			// reach the client view.
			AdiquityInAppAdView adView = new AdiquityInAppAdView(context);
			adView.setAdListener(new AdiquityListener(adClientView));
			// Throws ClassCastException if the context is not an Activity.
			adView.init(siteId, (Activity)context, adUnit);
			adView.setRefreshTime(-1L);
			
			result = new AdiquityViewWrapper(adView, siteId, adUnit);
			adClientView.putViewWrapperToPool(AdiquityViewWrapper.class, result);
		}

		/* Start getting ad for ad view. */
		result.getView().startAds();
		
		return result;
	}
	
	private static String getAdUnit(AdType adType) {
		// The map is rebuilt on every call.
		Map<AdType, String> mappings = new ConcurrentHashMap<AdType, String>();
		
		mappings.put(AdType.BANNER_320X50,   AdiquityInAppAdView.ADIQUITY_AD_UNIT_320_48);
		mappings.put(AdType.BANNER_300X250,  AdiquityInAppAdView.ADIQUITY_AD_UNIT_300_250);
		mappings.put(AdType.BANNER_468X60,   AdiquityInAppAdView.ADIQUITY_AD_UNIT_468_60);
		mappings.put(AdType.BANNER_728X90,   AdiquityInAppAdView.ADIQUITY_AD_UNIT_728_90);
		mappings.put(AdType.BANNER_120X600,  AdiquityInAppAdView.ADIQUITY_AD_UNIT_120_600);
		
		// BANNER_120X600, for example, maps to the 120x600 unit, while an unmapped type falls
		// through to the default below.
		String result = mappings.get(adType); 
		if (result == null) {
			result = AdiquityInAppAdView.ADIQUITY_AD_UNIT_320_48;
		}
		
		return result;
	}

	@Override
	public AdInterstitialWrapper getProvidedInterstitial(Context context, AbstractAdClientView adClientView) throws Exception {
		// Interstitials are not offered; every call throws.
		throw new UnsupportedOperationException();
	}

	// Ad view wrapper
	private static class AdiquityViewWrapper extends AdViewWrapper {

		/**
		 * Site id and ad unit form the reuse key compared in getProvidedView.
		 */
		public final String siteId;
		public final String adUnit;
		
		public AdiquityViewWrapper(AdiquityInAppAdView view, String siteId, String adUnit) {
			super(view);
			this.siteId = siteId;
			this.adUnit = adUnit;
		}

		@Override
		public AdiquityInAppAdView getView() {
			return (AdiquityInAppAdView) super.getView();
		}

		@Override
		public void pause() {
			// Lifecycle calls forward to the Adiquity view's onPause, onResume and destroy.
			getView().onPause();
		}

		@Override
		public void resume() {
			getView().onResume();
		}

		@Override
		public void destroy() {
			getView().destroy();
		}
		
	}
}
