package com.nordenor.android.sdk.type;

/**
 * Network parameters of an "appNetwork" response. Each is a top-level key of the response named
 * like the constant.
 */
public enum AdNetworkParameter {
	AD_RETURN,
	AD_SPACE_NAME,
	AD_UNIT_ID,
	API_KEY,
	APPLICATION_ID,
	APPNEXT_INTERSTITIAL_TYPE,
	APP_SIGNATURE,
	DISPLAY_MANAGER,
	GAME_ID,
	INVENTORY_HASH,
	MEDIA_ID,
	PLACEMENT_ID,
	PLACEMENT_ID_UNITY_ADS,
	PUBLISHER_ID,
	REV_MOB_INTERSTITIAL_TYPE,
	SDK_KEY,
	SITE_ID;

	public String getKey() {
		return name();
	}
}
