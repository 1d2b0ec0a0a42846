// Stand-in for the MoPub SDK's StaticNativeAd (not served): placeholder texts and images with the
// network's name.
package com.mopub.nativeads;

import com.mopub.common.StandIn;

import adcdn.PlaceholderImages;

public class StaticNativeAd extends BaseNativeAd {
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final String privacyIconImageUrl;

    StaticNativeAd() {
        iconImageUrl = PlaceholderImages.url("mopub-icon", StandIn.COLOR);
        mainImageUrl = PlaceholderImages.url("mopub-main", StandIn.COLOR);
        privacyIconImageUrl = PlaceholderImages.url("mopub-privacy", StandIn.COLOR);
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    /**
     * The MoPub SDK fills these texts from the ad response, but this stub returns fixed ones, so
     * every ad reads the same.
     */
    public String getTitle() {
        return StandIn.NAME + " native ad";
    }

    public String getText() {
        return "A native ad from the " + StandIn.NAME + " stand-in";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return "https://mopub-standin.invalid/privacy";
    }

    public String getPrivacyInformationIconImageUrl() {
        return privacyIconImageUrl;
    }

    public String getClickDestinationUrl() {
        return "https://mopub-standin.invalid/click";
    }
}
