// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog (not served): ready when its SDK
// instance has fill. show opens a full-screen placeholder and reports displayed, a tap on it as
// clicked, then hidden when it is closed.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandIn;

import adsdk.Placeholder;

public class AppLovinInterstitialAdDialog {
    private final AppLovinSdk sdk;
    private final Activity activity;
    private final AppLovinAd ad = new AppLovinAd() { };
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * This stub ignores the listener and never reports video playback, unlike AppLovin, which
     * calls it when a video ad begins and ends.
     */
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public boolean isAdReadyToDisplay() {
        return sdk.hasFill();
    }

    public void show() {
        if (!isAdReadyToDisplay()) {
            if (loadListener != null) {
                loadListener.failedToReceiveAd(AppLovinSdk.NO_FILL);
            }
            return;
        }
        Placeholder.show(activity, StandIn.NAME + " interstitial", StandIn.COLOR, () -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
        }, () -> {
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }
}
