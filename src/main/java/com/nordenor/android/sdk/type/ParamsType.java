package com.nordenor.android.sdk.type;

/**
 * The parameters an app sets on an ad (ConfigParser). The URL field is the name a parameter has in
 * requests and intent extras.
 */
public enum ParamsType {
	KEY("key"),
	AD_SERVER_URL("adServerUrl"),
	ADSERVING_FORCE_BANNER_ID("forceBannerId"),
	VIEW_BACKGROUND("viewBackground");

	private final String urlField;

	ParamsType(String urlField) {
		this.urlField = urlField;
	}

	public String getUrlField() {
		return urlField;
	}
}
