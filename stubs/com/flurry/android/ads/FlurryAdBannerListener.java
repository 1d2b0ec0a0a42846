// Stand-in for Flurry's banner listener (com.flurry.android.ads.FlurryAdBannerListener), not served.
package com.flurry.android.ads;

/**
 * The stub banner never fires onShowFullscreen, onCloseFullscreen, onAppExit or onVideoCompleted,
 * whereas Flurry's banner does.
 */
public interface FlurryAdBannerListener {
    void onFetched(FlurryAdBanner flurryAdBanner);

    void onRendered(FlurryAdBanner flurryAdBanner);

    void onShowFullscreen(FlurryAdBanner flurryAdBanner);

    void onCloseFullscreen(FlurryAdBanner flurryAdBanner);

    void onAppExit(FlurryAdBanner flurryAdBanner);

    void onClicked(FlurryAdBanner flurryAdBanner);

    void onVideoCompleted(FlurryAdBanner flurryAdBanner);

    void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType flurryAdErrorType, int errorCode);
}
