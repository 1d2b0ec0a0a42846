// Stand-in for the RevMob SDK's full-screen ad (an ad service that is not served): show opens a
// placeholder dialog once it has loaded (displayed), a tap on it is a click and its dismissal
// reports dismissed.
package com.revmob.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;

import adsdk.Placeholder;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
    private final Activity activity;
    private final String name;
    private final RevMobAdsListener listener;
    private boolean loaded;

    public RevMobFullscreen(Activity activity, String name, RevMobAdsListener listener, boolean loaded) {
        this.activity = activity;
        this.name = name;
        this.listener = listener;
        this.loaded = loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Placeholder.show(activity, name, Color.rgb(198, 40, 40), new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
        listener.onAdDisplayed();
    }
}
