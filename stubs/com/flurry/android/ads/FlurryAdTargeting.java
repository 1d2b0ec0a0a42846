// Stand-in for Flurry's ad targeting (com.flurry.android.ads.FlurryAdTargeting), not served.
package com.flurry.android.ads;

public class FlurryAdTargeting {
    private boolean enableTestAds;

    public void setEnableTestAds(boolean enableTestAds) {
        this.enableTestAds = enableTestAds;
    }
}
