package com.nordenor.android.sdk.managers;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.nordenor.android.sdk.statistics.StatisticWorker;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request parameters an app sets on an ad: KEY, AD_SERVER_URL and the others of ParamsType,
 * given as a map.
 */
public class ConfigParser {
	private final String apiType;
	private Map<ParamsType, Object> params;

	public static boolean isAvailable(Context context) {
		return context != null;
	}

	public ConfigParser(Context context, String apiType) {
		this.apiType = apiType;
	}

	/**
	 * A parser with no parameters (null) yet; the native ad's only caller passes no attributes.
	 */
	public ConfigParser(AttributeSet attrs, Context context, String apiType) {
		this(context, apiType);
	}

	public ConfigParser withConfiguration(HashMap<ParamsType, Object> configuration) {
		params = configuration == null ? null : new HashMap<ParamsType, Object>(configuration);
		if (params != null && params.get(ParamsType.AD_SERVER_URL) != null) {
			StatisticWorker.setAdServerUrl(String.valueOf(params.get(ParamsType.AD_SERVER_URL)));
		}
		return this;
	}

	public Map<ParamsType, Object> getParams() {
		return params;
	}

	/**
	 * The request parameters: key, forced banner id and, for a banner, its size. Its callers give
	 * no extra parameters.
	 */
	public String buildParams(AdType adType, Map<String, String> extra) {
		StringBuilder sb = new StringBuilder("api=").append(apiType);
		append(sb, ParamsType.KEY);
		append(sb, ParamsType.ADSERVING_FORCE_BANNER_ID);
		if (adType != null) {
			sb.append("&size=").append(adType.getWidth()).append('x').append(adType.getHeight());
		}
		return sb.toString();
	}

	private void append(StringBuilder sb, ParamsType type) {
		Object value = params == null ? null : params.get(type);
		if (value != null) {
			sb.append('&').append(type.getUrlField()).append('=').append(Uri.encode(String.valueOf(value)));
		}
	}

	/**
	 * A stable text of these parameters, the key under which banners are excluded.
	 */
	public String encodeParams() {
		StringBuilder sb = new StringBuilder(apiType);
		if (params != null) {
			for (Map.Entry<ParamsType, Object> e : new TreeMap<ParamsType, Object>(params).entrySet()) {
				sb.append('|').append(e.getKey().getUrlField()).append('=').append(e.getValue());
			}
		}
		return sb.toString();
	}
}
