package com.nordenor.android.sdk.view;

/**
 * A network's interstitial as an adapter hands it to the interstitial: it is made with the
 * network's ad or listener object (or null) and shows the ad on request.
 */
public class AdInterstitialWrapper {
	public AdInterstitialWrapper(Object wrapped) {
	}

	/** Shows the loaded interstitial; networks that show on their own need nothing here. */
	public void showAd() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
