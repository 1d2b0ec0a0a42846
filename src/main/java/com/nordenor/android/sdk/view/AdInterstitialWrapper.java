package com.nordenor.android.sdk.view;

/**
 * A network's interstitial as an adapter hands it to the interstitial: it holds the network's ad
 * or listener object (or null) and shows it on request.
 */
public class AdInterstitialWrapper {
	private final Object wrapped;

	public AdInterstitialWrapper(Object wrapped) {
		this.wrapped = wrapped;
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
