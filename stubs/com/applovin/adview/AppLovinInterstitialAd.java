// Stand-in for the AppLovin SDK's AppLovinInterstitialAd (not served): makes interstitial dialogs.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new AppLovinInterstitialAdDialog(sdk, activity);
    }
}
