package com.nordenor.android.sdk.type;

import com.nordenor.android.sdk.networks.AdNetworkSupport;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediated ad networks. Constant names are the ad server's AD_NETWORK values. Each network
 * names its adapter in networks.adapters, which createSupport loads by name, so a network whose
 * adapter is not in the build is unsupported (null).
 */
public enum AdNetwork {
	AD_MOB("AdMobAdapter", 9),
	ADCOLONY("AdColonyAdapter", 14),
	ADIQUITY("AdiquityAdapter", 9),
	AIR_PUSH("AirPushAdapter", 9),
	APPLOVIN("AppLovinAdapter", 9),
	APPNEXT("AppnextAdapter", 9),
	AVOCARROT("AvocarrotAdapter", 9),
	CHARTBOOST("ChartboostAdapter", 9),
	FACEBOOK("FacebookAdapter", 11),
	FLURRY("FlurryAdapter", 10),
	IN_LOCO_MEDIA("InLocoMediaAdapter", 9),
	IN_MOBI("InMobiAdapter", 14),
	IN_MOBI_V3("InMobiAdapter", 14),
	MITERIX("MiterixAdapter", 9),
	MOB_FOX("MobFoxAdapter", 9),
	MOBVISTA("MobvistaAdapter", 9),
	MO_PUB("MoPubAdapter", 16),
	NATIVEX("NativeXAdapter", 9),
	OGURY("OguryAdapter", 9),
	REV_MOB("RevMobAdapter", 9),
	SMAATO("SmaatoAdapter", 9),
	START_APP("StartAppAdapter", 9),
	UNITY_ADS("UnityAdsAdapter", 9),
	VUNGLE("VungleAdapter", 9);

	private static final String ADAPTERS_PACKAGE = "com.nordenor.android.sdk.networks.adapters.";

	private final String adapterClassName;
	private final int minApiLevel;

	AdNetwork(String adapterClassName, int minApiLevel) {
		this.adapterClassName = ADAPTERS_PACKAGE + adapterClassName;
		this.minApiLevel = minApiLevel;
	}

	public int getMinApiLevel() {
		return minApiLevel;
	}

	public String getAdapterClassName() {
		return adapterClassName;
	}

	/**
	 * Builds this network's adapter from the ad server's response, or null when the adapter is
	 * not in the build. A missing required parameter surfaces as the adapter's JSONException.
	 */
	public AdNetworkSupport createSupport(JSONObject response) throws JSONException {
		try {
			return (AdNetworkSupport) Class.forName(adapterClassName)
					.getConstructor(AdNetwork.class, JSONObject.class).newInstance(this, response);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof JSONException) {
				throw (JSONException) e.getCause();
			}
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			return null;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
