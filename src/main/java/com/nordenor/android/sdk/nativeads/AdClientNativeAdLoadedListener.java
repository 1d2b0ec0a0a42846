package com.nordenor.android.sdk.nativeads;

/**
 * Reports the position of an ad that was loaded or removed.
 */
public interface AdClientNativeAdLoadedListener {

	public abstract void onAdLoaded(int position);

	public abstract void onAdRemoved(int position);

}
