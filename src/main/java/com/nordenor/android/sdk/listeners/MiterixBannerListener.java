package com.nordenor.android.sdk.listeners;

import android.view.View;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.miterix.api.ads.sdk.MiterixAdView;
import com.miterix.api.ads.sdk.MiterixErrorCode;

/**
 * A failed banner gives the client view back the visibility it had before MiterixAdapter made it
 * visible; the error's name becomes the failure message.
 */
public class MiterixBannerListener extends AbstractAdListener implements MiterixAdView.MiterixBannerAdListener {

    private final AbstractAdClientView adClientView;
    private final boolean wasVisible;

    public MiterixBannerListener(AbstractAdClientView adClientView, boolean wasVisible) {
        super(AdNetwork.MITERIX);
        this.adClientView = adClientView;
        this.wasVisible = wasVisible;
    }

    @Override
    public void onAdLoaded(MiterixAdView view) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onAdFailed(MiterixAdView view, MiterixErrorCode errorCode) {
        if (!wasVisible) {
            adClientView.setVisibility(View.GONE);
        }
        onFailedToReceiveAd(adClientView, errorCode.name());
    }

    @Override
    public void onAdClicked(MiterixAdView view) {
        onShowAdScreen(adClientView);
    }
}
