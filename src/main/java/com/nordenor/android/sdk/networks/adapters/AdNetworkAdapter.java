package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.networks.AdNetworkSupport;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every network adapter. An adapter is built for one "appNetwork" response by
 * AdNetwork.createSupport through its (AdNetwork, JSONObject) constructor, which reads the
 * network's parameters from the response.
 */
public abstract class AdNetworkAdapter extends AdNetworkSupport {

	/**
	 * Whether a network's ads can be shown in a context: the device runs the network's minimum API
	 * level and an Activity context is not finishing.
	 */
	public static class SupportSrcManager {
		public boolean isSupported(Context context, AdNetwork adNetwork) {
			if (context == null || adNetwork.getMinApiLevel() > Build.VERSION.SDK_INT) {
				return false;
			}
			return !(context instanceof Activity) || !((Activity) context).isFinishing();
		}
	}

	protected final AdNetwork adNetwork;
	protected final SupportSrcManager supportSrcManager = new SupportSrcManager();

	protected AdNetworkAdapter(AdNetwork adNetwork) {
		this.adNetwork = adNetwork;
	}

	/**
	 * A required parameter of the response; throws when it is missing.
	 */
	protected String getAdNetworkParameter(JSONObject json, AdNetworkParameter parameter) throws JSONException {
		return json.getString(parameter.getKey());
	}

	public AdClientNativeAdRenderer getProvidedNativeAd(AdClientNativeAd nativeAd) throws Exception {
		throw new UnsupportedOperationException(adNetwork + " has no native ads");
	}

	@Override
	public AdClientNativeAdRenderer loadNativeAd(AdClientNativeAd nativeAd) throws Exception {
		return getProvidedNativeAd(nativeAd);
	}
}
