/*
 * The contract each network adapter fulfils for one "appNetwork" response, which
 * AdNetwork.createSupport builds by reflection. AdNetworkAdapter is the shown subclass; its
 * loadNativeAd delegates to getProvidedNativeAd, which throws UnsupportedOperationException unless
 * an adapter overrides it.
 */
package com.nordenor.android.sdk.networks;

import android.content.Context;

import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;

/**
 * What an ad network provides for one "appNetwork" response (AdNetwork.createSupport): a banner,
 * an interstitial, or a native ad.
 */
public abstract class AdNetworkSupport {

	/**
	 * Any method may throw; AdColonyAdapter throws UnsupportedOperationException here, so a format
	 * a network lacks surfaces as an exception rather than a null.
	 */
	public abstract AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView,
			boolean dueToVisibilityChange) throws Exception;

	public abstract AdInterstitialWrapper getProvidedInterstitial(Context context, AbstractAdClientView adClientView)
			throws Exception;

	public abstract AdClientNativeAdRenderer loadNativeAd(AdClientNativeAd nativeAd) throws Exception;
}
