// Stand-in for the RevMob SDK's session (an ad service that is not served): open answers on the
// main thread whether the session started (it needs a media id); the session then makes banners
// and full-screen ads, which answer no fill when their placement id is empty.
package com.revmob;

import android.app.Activity;

import adsdk.Placeholder;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {

    public static RevMob open(Activity activity, final String mediaId, final RevMobAdsListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(mediaId)) listener.onNotStarted("no media id");
                else listener.onStarted();
            }
        });
        return new RevMob();
    }

    public RevMobBanner banner(Activity activity, String placementId, RevMobAdsListener listener) {
        RevMobBanner banner = new RevMobBanner(activity, listener);
        answerLoad(placementId, listener);
        return banner;
    }

    public RevMobFullscreen fullscreen(Activity activity, String placementId, RevMobAdsListener listener) {
        answerLoad(placementId, listener);
        return new RevMobFullscreen(activity, "RevMob", listener, !Placeholder.isEmpty(placementId));
    }

    public RevMobFullscreen video(Activity activity, String placementId, RevMobAdsListener listener) {
        answerLoad(placementId, listener);
        return new RevMobFullscreen(activity, "RevMob video", listener, !Placeholder.isEmpty(placementId));
    }

    private static void answerLoad(final String placementId, final RevMobAdsListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(placementId)) listener.onAdNotReceived("no fill");
                else listener.onAdReceived();
            }
        });
    }
}
