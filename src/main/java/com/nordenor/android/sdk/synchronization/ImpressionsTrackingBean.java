package com.nordenor.android.sdk.synchronization;

import com.nordenor.android.sdk.type.AdNetwork;

import java.io.Serializable;

/**
 * Tracking data for one ad, passed to AdClientSynchronizer as a Serializable intent extra, so
 * every field type must stay serializable. Only the beacon arrays have getters in this class.
 */
public class ImpressionsTrackingBean implements Serializable {
	private boolean valid;
	private String hash;
	private String signature;

	private Long bannerId;
	private AdNetwork adNetwork;
	private Long placementId;
	private Long campaignId;
	private String country;
	private String server;

	/**
	 * Each array holds the beacon URLs for one SynchronizationType, and null means that type sends
	 * nothing. The setters store and the getters return the same array reference.
	 */
	private String[] impressionBeacons;
	private String[] noImpressionBeacons;
	private String[] clickBeacons;
	private String[] adOpportunityBeacons;

	/**
	 * @param valid
	 *            the valid to set
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * @param hash
	 *            the hash to set
	 */
	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * @param signature
	 *            the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @param bannerId
	 *            the bannerId to set
	 */
	public void setBannerId(Long bannerId) {
		this.bannerId = bannerId;
	}

	/**
	 * @param adNetwork
	 *            the adNetwork to set
	 */
	public void setAdNetwork(AdNetwork adNetwork) {
		this.adNetwork = adNetwork;
	}

	/**
	 * @param placementId
	 *            the placementId to set
	 */
	public void setPlacementId(Long placementId) {
		this.placementId = placementId;
	}

	/**
	 * @param campaignId
	 *            the campaignId to set
	 */
	public void setCampaignId(Long campaignId) {
		this.campaignId = campaignId;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}

	public String[] getImpressionBeacons() {
		return impressionBeacons;
	}

	public void setImpressionBeacons(String[] impressionBeacons) {
		this.impressionBeacons = impressionBeacons;
	}

	public String[] getNoImpressionBeacons() {
		return noImpressionBeacons;
	}

	public void setNoImpressionBeacons(String[] noImpressionBeacons) {
		this.noImpressionBeacons = noImpressionBeacons;
	}

	public String[] getClickBeacons() {
		return clickBeacons;
	}

	public void setClickBeacons(String[] clickBeacons) {
		this.clickBeacons = clickBeacons;
	}

	public String[] getAdOpportunityBeacons() {
		return adOpportunityBeacons;
	}

	public void setAdOpportunityBeacons(String[] adOpportunityBeacons) {
		this.adOpportunityBeacons = adOpportunityBeacons;
	}
}
