// Stand-in for the Adiquity SDK's banner listener interface (an ad service that is not served).
package com.adiquity.android.adlistener;

import com.adiquity.android.AdiquityInAppAdView;

public interface AdIquityInAppAdListener {
    void onAdClick(AdiquityInAppAdView adiquityInAppAdView);

    void adRequestCompleted(AdiquityInAppAdView adiquityInAppAdView);

    void adRequestCompletedNoAd(AdiquityInAppAdView adiquityInAppAdView);

    void adRequestFailed(AdiquityInAppAdView adiquityInAppAdView);
}
