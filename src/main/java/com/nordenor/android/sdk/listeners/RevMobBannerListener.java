package com.nordenor.android.sdk.listeners;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.networks.adapters.RevMobAdapter;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

/**
 * Starts a RevMob session and, once it runs, puts a banner for the placement into the adapter's
 * wrapper; the banner's events are reported for the view.
 */
public class RevMobBannerListener extends AbstractAdListener implements RevMobAdsListener {
    private final AbstractAdClientView adClientView;
    private final Activity activity;
    private final String placementId;
    private final RevMobAdapter.RevMobBannerWrapper viewWrapper;
    private final RevMob revMob;

    public RevMobBannerListener(AbstractAdClientView adClientView, Context context, String placementId, String mediaId,
                                RevMobAdapter.RevMobBannerWrapper viewWrapper) {
        super(AdNetwork.REV_MOB);
        this.adClientView = adClientView;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.placementId = placementId;
        this.viewWrapper = viewWrapper;
        this.revMob = RevMob.open(activity, mediaId, this);
    }

    @Override
    public void onStarted() {
        viewWrapper.setBanner(revMob.banner(activity, placementId, this));
    }

    @Override
    public void onNotStarted(String message) {
        onFailedToReceiveAd(adClientView, message);
    }

    @Override
    public void onAdReceived() {
        onReceivedAd(adClientView);
    }

    @Override
    public void onAdNotReceived(String message) {
        onFailedToReceiveAd(adClientView, message);
    }

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdClicked() {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onAdDismissed() {
    }
}
