package com.nordenor.android.sdk.managers;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Banners that failed for a set of request parameters. The ad server skips them, so the next
 * request walks on to the next ad.
 */
public class ExcludedBannersManager {
	private final Map<String, Set<Long>> excluded = new HashMap<String, Set<Long>>();

	public synchronized void addExcludedBanner(String paramsKey, Long bannerId) {
		Set<Long> banners = excluded.get(paramsKey);
		if (banners == null) {
			banners = new LinkedHashSet<Long>();
			excluded.put(paramsKey, banners);
		}
		banners.add(bannerId);
	}

	/**
	 * "&excluded=id,id..." for these parameters, or "".
	 */
	public synchronized String buildExclusionParams(String paramsKey) {
		Set<Long> banners = excluded.get(paramsKey);
		if (banners == null || banners.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("&excluded=");
		for (Long id : banners) {
			if (sb.charAt(sb.length() - 1) != '=') {
				sb.append(',');
			}
			sb.append(id);
		}
		return sb.toString();
	}
}
