// Stand-in for Flurry's ad targeting (com.flurry.android.ads.FlurryAdTargeting), not served.
package com.flurry.android.ads;

public class FlurryAdTargeting {
    public void setEnableTestAds(boolean enableTestAds) {
    }
}
