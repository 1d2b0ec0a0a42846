package com.nordenor.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers of the SDK.
 */
public class Util {
	public static final String ADS_API_NATIVE = "native";
	public static final String ADS_API_BANNER = "banner";
	public static final String ADS_API_INTERSTITIAL = "interstitial";

	/**
	 * True when the package is installed in at least the given version.
	 */
	public static boolean isPackageInstalled(Context context, String packageName, int packageVersion) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode >= packageVersion;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The ad request URL of an API on the ad server, ending where the request parameters start.
	 */
	public static String getBaseUrl(Object adServerUrl, String api, boolean json) {
		String server = String.valueOf(adServerUrl);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + "/ad/" + api + "?" + (json ? "format=json&" : "");
	}

	/**
	 * Null when offline, else the connection as request parameters.
	 */
	public static String getConnectionParamsIfOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		return "connection=" + Uri.encode(info.getTypeName());
	}

	/**
	 * The text as a JSON object, or null when it is empty or not an object.
	 */
	public static JSONObject testJSON(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static String emptyToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	public static boolean openBrowsableIfPossible(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!isActivityAvailableForIntent(context, intent)) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	public static boolean isActivityAvailableForIntent(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
