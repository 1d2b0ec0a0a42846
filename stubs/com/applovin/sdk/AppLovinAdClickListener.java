// Stand-in for the AppLovin SDK's AppLovinAdClickListener (not served).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd appLovinAd);
}
