// Stand-in for an Appnext native ad (com.appnext.appnextsdk.API.AppnextAd), not served: the texts
// the AppnextAPI stand-in fills in; it has no images.
package com.appnext.appnextsdk.API;

public class AppnextAd {
    private final String bannerID;
    private final String campaignID;
    private final String adTitle;

    AppnextAd(String bannerID, String campaignID, String adTitle) {
        this.bannerID = bannerID;
        this.campaignID = campaignID;
        this.adTitle = adTitle;
    }

    public String getBannerID() {
        return bannerID;
    }

    public String getCampaignID() {
        return campaignID;
    }

    public String getAdTitle() {
        return adTitle;
    }

    /**
     * Null in this stub, unlike Appnext's ad, which gives the ad's image URL.
     */
    public String getImageURL() {
        return null;
    }

    public String getWideImageURL() {
        return null;
    }

    public String getCategories() {
        return "Apps";
    }

    public String getAdDescription() {
        return "An Appnext ad";
    }

    public String getStoreRating() {
        return "4.0";
    }

    public String getStoreDownloads() {
        return "1000+";
    }
}
