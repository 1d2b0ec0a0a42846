/*
 * Maps StartApp banner callbacks onto the shared reports for one ad client view: a received banner
 * counts as received, a failure reports without a message, and a click reports the ad screen.
 */
package com.nordenor.android.sdk.listeners;

import android.view.View;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.startapp.android.publish.banner.BannerListener;

public class StartAppBannerListener extends AbstractAdListener implements BannerListener {

    private final AbstractAdClientView adClientView;

    public StartAppBannerListener(AbstractAdClientView adClientView) {
        super(AdNetwork.START_APP);
        this.adClientView = adClientView;
    }

    @Override
    public void onReceiveAd(View view) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        onFailedToReceiveAd(adClientView);
    }

    @Override
    public void onClick(View view) {
        onShowAdScreen(adClientView);
    }
}
