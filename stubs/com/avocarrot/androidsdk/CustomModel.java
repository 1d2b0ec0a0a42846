// Stand-in for an Avocarrot native ad (com.avocarrot.androidsdk.CustomModel), not served: the texts
// and links that the AvocarrotCustom stand-in fills in; its one image is the AdChoices icon.
package com.avocarrot.androidsdk;

import adcdn.PlaceholderImages;

import java.util.Collections;
import java.util.List;

public class CustomModel {
    private final String title;
    private final List<String> impressionUrls;
    private final AdChoices adChoices;

    public static class AdChoices {
        private final String redirectionUrl;

        AdChoices(String redirectionUrl) {
            this.redirectionUrl = redirectionUrl;
        }

        public String getIconUrl() {
            return PlaceholderImages.url("avocarrot-adchoices", 0xFFC62828);
        }

        public String getRedirectionUrl() {
            return redirectionUrl;
        }
    }

    CustomModel(String title, String impressionUrl, String redirectionUrl) {
        this.title = title;
        this.impressionUrls = Collections.singletonList(impressionUrl);
        this.adChoices = new AdChoices(redirectionUrl);
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getIconUrl() {
        return null;
    }

    /**
     * Null in this stub, unlike Avocarrot's native ad, which gives the ad's main image URL.
     */
    public String getImageUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "An Avocarrot ad";
    }

    public double getRating() {
        return 4.5;
    }

    public String getCTAText() {
        return "Install";
    }

    public AdChoices getAdChoices() {
        return adChoices;
    }
}
