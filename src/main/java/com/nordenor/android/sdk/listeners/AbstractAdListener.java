package com.nordenor.android.sdk.listeners;

import android.util.Log;

import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;

/**
 * The bridge from an ad network's callbacks to the SDK: each network listener extends it (or holds
 * an anonymous one) and reports its SDK's events through these methods, tagged with its network.
 */
public abstract class AbstractAdListener {
	private final AdNetwork adNetwork;

	public AbstractAdListener(AdNetwork adNetwork) {
		this.adNetwork = adNetwork;
	}

	/** A banner is loaded, or an interstitial opened: the ad is shown. */
	public void onReceivedAd(AbstractAdClientView view) {
		AdClientLog.d("AdClientSDK", "[" + adNetwork + "] onReceivedAd", null);
		view.onNetworkAdReceived(adNetwork);
	}

	public void onFailedToReceiveAd(AbstractAdClientView view) {
		onNetworkFailure(view, null);
	}

	public void onFailedToReceiveAd(AbstractAdClientView view, String message) {
		onNetworkFailure(view, message);
	}

	private void onNetworkFailure(AbstractAdClientView view, String message) {
		AdClientLog.d("AdClientSDK", "[ERROR FROM " + adNetwork + "] " + message, null);
		view.onNetworkAdFailed(adNetwork, message);
	}

	/** An interstitial is loaded (ready) or not. */
	public void onLoadedAd(AbstractAdClientView view, boolean ready) {
		AdClientLog.d("AdClientSDK", "[" + adNetwork + "] onLoadedAd " + ready, null);
		view.onNetworkAdLoaded(adNetwork, ready);
	}

	/** The user clicked the ad. */
	public void onShowAdScreen(AbstractAdClientView view) {
		AdClientLog.d("AdClientSDK", "[" + adNetwork + "] onShowAdScreen", null);
		view.onNetworkAdClicked(adNetwork);
	}

	/** An interstitial was closed. */
	public void onClosedAd(AbstractAdClientView view) {
		AdClientLog.d("AdClientSDK", "[" + adNetwork + "] onClosedAd", null);
		view.onNetworkAdClosed(adNetwork);
	}

	public void onReceivedAd(AdClientNativeAd nativeAd) {
		nativeAd.adReceivedCallback();
	}

	public void onFailedToReceiveAd(AdClientNativeAd nativeAd) {
		onNativeFailure(nativeAd, null);
	}

	public void onFailedToReceiveAd(AdClientNativeAd nativeAd, String message) {
		onNativeFailure(nativeAd, message);
	}

	/** The waterfall step: exclude this banner and load the next ad. */
	private void onNativeFailure(AdClientNativeAd nativeAd, String message) {
		nativeAd.adFailedToReceiveCallback(Log.ERROR, "[ERROR FROM " + adNetwork + "] " + message, null, false);
		nativeAd.excludeCurrentBanner();
		nativeAd.rushForNextAd();
	}

	public void onLoadedAd(AdClientNativeAd nativeAd, boolean ready) {
		nativeAd.setAdLoaded(ready);
		nativeAd.adLoadingCallback(null);
	}

	/** A click on a network's native ad, reported once per ad. */
	public void onShowAdScreen(AdClientNativeAd nativeAd) {
		AdClientNativeAdRenderer wrapper = nativeAd.getNativeAdWrapper();
		if (wrapper != null) {
			if (wrapper.isClicksSent()) {
				return;
			}
			wrapper.setClicksSent(true);
		}
		nativeAd.adClickedCallback();
	}
}
