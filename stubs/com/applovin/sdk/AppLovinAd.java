// Stand-in for the AppLovin SDK's AppLovinAd (not served): an ad that the listeners are told of.
package com.applovin.sdk;

public interface AppLovinAd {
}
