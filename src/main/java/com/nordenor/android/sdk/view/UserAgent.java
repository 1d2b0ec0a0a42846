package com.nordenor.android.sdk.view;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The device's web user agent, sent with the SDK's requests.
 */
public class UserAgent {
	private final String value;

	public UserAgent(Context context) {
		String agent = null;
		try {
			agent = WebSettings.getDefaultUserAgent(context);
		} catch (RuntimeException e) {
			agent = null;
		}
		value = agent != null ? agent : System.getProperty("http.agent");
	}

	@Override
	public String toString() {
		return value;
	}
}
