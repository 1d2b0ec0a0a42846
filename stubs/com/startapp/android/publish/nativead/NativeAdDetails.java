// Stand-in for the StartApp SDK's NativeAdDetails (not served): one native ad's placeholder texts
// and images.
package com.startapp.android.publish.nativead;

import android.content.Context;

import com.startapp.android.publish.StandIn;

import adcdn.PlaceholderImages;

/**
 * Holds one placeholder native ad: title numbered from 1, fixed texts and 4.5 rating;
 * sendImpression and sendClick do nothing.
 */
public class NativeAdDetails {
    public enum CampaignAction {
        OPEN_MARKET
    }

    private final String imageUrl;
    private final String secondaryImageUrl;
    private final int index;

    NativeAdDetails(int index) {
        this.index = index;
        imageUrl = PlaceholderImages.url("startapp-image", StandIn.COLOR);
        secondaryImageUrl = PlaceholderImages.url("startapp-secondary", StandIn.COLOR);
    }

    public void sendImpression(Context context) {
    }

    public void sendClick(Context context) {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public String getTitle() {
        return StandIn.NAME + " native ad " + (index + 1);
    }

    public String getCategory() {
        return "Stand-in";
    }

    public String getDescription() {
        return "A native ad from the " + StandIn.NAME + " stand-in";
    }

    public float getRating() {
        return 4.5f;
    }

    public CampaignAction getCampaignAction() {
        return CampaignAction.OPEN_MARKET;
    }
}
