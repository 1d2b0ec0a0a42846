package com.miterix.api.ads.sdk;

import android.content.Context;

class IAMoatHelper {

	/**
	 * The measurement parameters of an ad, or null when the measurement SDK is not there.
	 */
	static MoatReflectionProxy.ParamsBuilder createParamsBuilder(Context context, String partnerCode, String partnerId,
			AdData adData, VastAd vastAd) {
		if (!MoatReflectionProxy.isSdkPresent()) {
			return null;
		}
		return new MoatReflectionProxy.ParamsBuilder().put("partnerCode", partnerCode).put("partnerId", partnerId)
				.put("appId", adData.appId).put("adId", vastAd != null ? vastAd.id : "");
	}
}
