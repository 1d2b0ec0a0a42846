// Stand-in for the Google Mobile Ads SDK's native app-install ad (not served): placeholder texts
// and images with the network's name.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StandIn;

import java.util.Collections;
import java.util.List;

import adcdn.PlaceholderImages;

/**
 * Every asset is fixed here: placeholder image URIs, 4.5 stars and constant texts, whereas a real
 * app-install ad carries the advertiser's assets.
 */
public class NativeAppInstallAd extends NativeAd {
    private final Image icon;
    private final Image image;

    public NativeAppInstallAd(AdListener adListener) {
        super(adListener);
        icon = new Image(Uri.parse(PlaceholderImages.url("admob-icon", StandIn.COLOR)));
        image = new Image(Uri.parse(PlaceholderImages.url("admob-image", StandIn.COLOR)));
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public CharSequence getHeadline() {
        return StandIn.NAME + " app";
    }

    public CharSequence getBody() {
        return "An app-install ad from the " + StandIn.NAME + " stand-in";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public CharSequence getStore() {
        return "Store";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd);
    }
}
