package com.miterix.api.ads.sdk;

import android.content.Context;

class IAMoatHelper {

	/**
	 * The measurement parameters of an ad: always null, as there is no measurement SDK.
	 */
	static MoatReflectionProxy.ParamsBuilder createParamsBuilder(Context context, String partnerCode, String partnerId,
			AdData adData, VastAd vastAd) {
		return null;
	}
}
