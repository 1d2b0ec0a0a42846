// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener (not served).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd appLovinAd);

    void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched);
}
