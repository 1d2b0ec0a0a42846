// Stand-in for the AppLovin SDK's AppLovinPostbackListener (not served).
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
