package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

/**
 * What an app hears from its banner view or interstitial. Called on the UI thread.
 */
public interface ClientAdListener {

	/** An ad is shown (banner) or opened (interstitial). */
	void onReceivedAd(AbstractAdClientView view);

	/** No ad could be had: the waterfall ended. */
	void onFailedToReceiveAd(AbstractAdClientView view);

	/** The user clicked the ad. */
	void onShowAdScreen(AbstractAdClientView view);

	/** An interstitial is loaded and ready to show. */
	void onLoadingAd(AbstractAdClientView view, String message);

	/** An interstitial was closed. */
	void onClosedAd(AbstractAdClientView view);
}
