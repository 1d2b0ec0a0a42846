// Stand-in for the AppLovin SDK's AppLovinAdLoadListener (not served).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd appLovinAd);

    void failedToReceiveAd(int errorCode);
}
