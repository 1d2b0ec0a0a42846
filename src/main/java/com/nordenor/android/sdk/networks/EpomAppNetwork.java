package com.nordenor.android.sdk.networks;

import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;

/**
 * A second ad server that an ad response names (its "epomAppNetwork" object). It gets the same
 * impression, no-impression and click beacons as the ad server.
 */
public class EpomAppNetwork {
	private final String adServerUrl;
	private final ImpressionsTrackingBean impressionsTrackingBean;

	public EpomAppNetwork(String adServerUrl, ImpressionsTrackingBean impressionsTrackingBean) {
		this.adServerUrl = adServerUrl;
		this.impressionsTrackingBean = impressionsTrackingBean;
	}

	public String getAdServerUrl() {
		return adServerUrl;
	}

	public ImpressionsTrackingBean getImpressionsTrackingBean() {
		return impressionsTrackingBean;
	}
}
