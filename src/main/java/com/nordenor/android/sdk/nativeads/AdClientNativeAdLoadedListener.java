/*
 * Callback interface reporting, by integer position, when a native ad is loaded or removed.
 */
package com.nordenor.android.sdk.nativeads;

public interface AdClientNativeAdLoadedListener {

	void onAdLoaded(int position);

	void onAdRemoved(int position);

}
