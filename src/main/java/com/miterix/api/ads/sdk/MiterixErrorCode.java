package com.miterix.api.ads.sdk;

public enum MiterixErrorCode {
	/** The server could not be reached or answered with an error. */
	NETWORK_ERROR,
	/** The server's ad holds nothing that can be shown, such as a VAST without a media file. */
	INVALID_AD,
	SDK_INTERNAL_ERROR
}
