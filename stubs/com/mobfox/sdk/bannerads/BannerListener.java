// Stand-in for the MobFox SDK's banner listener (an ad service that is not served).
package com.mobfox.sdk.bannerads;

public interface BannerListener {
    void onBannerLoaded(Banner banner);

    void onBannerError(Banner banner, Exception e);

    void onBannerClicked(Banner banner);
}
