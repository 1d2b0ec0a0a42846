/*
 * Maps Adiquity in-app ad callbacks onto the shared reports for one ad client view. A completed
 * request counts as received and a click as the ad screen, while a completed request with no ad
 * and a failed request both report the same failure without a message, so the two cannot be told
 * apart from the report.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.adiquity.android.AdiquityInAppAdView;
import com.adiquity.android.adlistener.AdIquityInAppAdListener;

public class AdiquityListener extends AbstractAdListener implements AdIquityInAppAdListener {
    private final AbstractAdClientView adClientView;

    public AdiquityListener(AbstractAdClientView adClientView) {
        super(AdNetwork.ADIQUITY);
        this.adClientView = adClientView;
    }

    @Override
    public void onAdClick(AdiquityInAppAdView adiquityInAppAdView) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void adRequestCompleted(AdiquityInAppAdView adiquityInAppAdView) {
        onReceivedAd(adClientView);
    }

    @Override
    public void adRequestCompletedNoAd(AdiquityInAppAdView adiquityInAppAdView) {
        onFailedToReceiveAd(adClientView);
    }

    @Override
    public void adRequestFailed(AdiquityInAppAdView adiquityInAppAdView) {
        onFailedToReceiveAd(adClientView);
    }
}
