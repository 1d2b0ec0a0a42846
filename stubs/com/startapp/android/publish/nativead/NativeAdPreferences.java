// Stand-in for the StartApp SDK's NativeAdPreferences (not served): how many ads to load.
package com.startapp.android.publish.nativead;

public class NativeAdPreferences {
    int adsNumber = 1;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }
}
