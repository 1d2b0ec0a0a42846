/*
 * Appends package, OS and locale parameters, each starting with '&', so the builder must already
 * hold a first parameter.
 */
package com.nordenor.android.sdk.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * The device and app parameters of each ad request.
 */
public class RequestParamsManager {

	public static void appendParams(Context context, StringBuilder sb) {
		sb.append("&package=").append(Uri.encode(context.getPackageName()));
		sb.append("&os=android&osVersion=").append(Build.VERSION.SDK_INT);
		sb.append("&locale=").append(Uri.encode(Locale.getDefault().toString()));
	}
}
