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
 * given as a map or as layout attributes named like their URL fields.
 */
public class ConfigParser {
	private final Context context;
	private final String apiType;
	private Map<ParamsType, Object> params;

	public static boolean isAvailable(Context context) {
		return context != null;
	}

	public ConfigParser(Context context, String apiType) {
		this.context = context;
		this.apiType = apiType;
	}

	/**
	 * Reads the parameters from layout attributes; with none there are no parameters (null).
	 */
	public ConfigParser(AttributeSet attrs, Context context, String apiType) {
		this(context, apiType);
		if (attrs != null) {
			HashMap<ParamsType, Object> read = new HashMap<ParamsType, Object>();
			for (ParamsType type : ParamsType.values()) {
				String value = attrs.getAttributeValue(null, type.getUrlField());
				if (value != null) {
					read.put(type, value);
				}
			}
			withConfiguration(read);
		}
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
	 * The request parameters: key, forced banner id and, for a banner, its size.
	 */
	public String buildParams(AdType adType, Map<String, String> extra) {
		StringBuilder sb = new StringBuilder("api=").append(apiType);
		append(sb, ParamsType.KEY);
		append(sb, ParamsType.ADSERVING_FORCE_BANNER_ID);
		if (adType != null) {
			sb.append("&size=").append(adType.getWidth()).append('x').append(adType.getHeight());
		}
		if (extra != null) {
			for (Map.Entry<String, String> e : extra.entrySet()) {
				sb.append('&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
			}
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
