/*
 * Forwards MobFox banner load, error and click callbacks for one client view to
 * AbstractAdListener, tagged as MOB_FOX.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

public class MobFoxBannerListener extends AbstractAdListener implements BannerListener {
    private final AbstractAdClientView adClientView;

    public MobFoxBannerListener(AbstractAdClientView adClientView) {
        super(AdNetwork.MOB_FOX);
        this.adClientView = adClientView;
    }

    @Override
    public void onBannerLoaded(Banner banner) {
        onReceivedAd(adClientView);
    }

    @Override
    public void onBannerError(Banner banner, Exception e) {
        // The exception's message becomes the failure text and may be null, in which case
        // AbstractAdListener's log line shows the word null.
        onFailedToReceiveAd(adClientView, e.getMessage());
    }

    @Override
    public void onBannerClicked(Banner banner) {
        onShowAdScreen(adClientView);
    }
}
