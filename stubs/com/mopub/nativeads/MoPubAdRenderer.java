// Stand-in for the MoPub SDK's MoPubAdRenderer (not served): the app's renderer for a native format.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, BaseNativeAd nativeAd);

    boolean supports(BaseNativeAd nativeAd);
}
