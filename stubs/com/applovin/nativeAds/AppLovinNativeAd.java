// Stand-in for the AppLovin SDK's AppLovinNativeAd (not served): placeholder texts and images with
// the network's name, and the stand-in's own click and impression URLs.
package com.applovin.nativeAds;

import com.applovin.sdk.StandIn;

import adcdn.PlaceholderImages;

public class AppLovinNativeAd {
    private final int index;
    private final String iconUrl;
    private final String imageUrl;

    public AppLovinNativeAd(int index) {
        this.index = index;
        iconUrl = PlaceholderImages.url("applovin-icon", StandIn.COLOR);
        imageUrl = PlaceholderImages.url("applovin-image", StandIn.COLOR);
    }

    public String getClickUrl() {
        return "https://applovin-standin.invalid/click/" + index;
    }

    public String getImpressionTrackingUrl() {
        return "https://applovin-standin.invalid/impression/" + index;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return StandIn.NAME + " native ad";
    }

    public String getCaptionText() {
        return "Stand-in";
    }

    public String getDescriptionText() {
        return "A native ad from the " + StandIn.NAME + " stand-in";
    }

    /**
     * A fixed 4.5 in this stub, whereas AppLovin's native ad gives each ad's own store rating.
     */
    public float getStarRating() {
        return 4.5f;
    }

    public String getCtaText() {
        return "Install";
    }
}
