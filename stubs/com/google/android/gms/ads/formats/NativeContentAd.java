// Stand-in for the Google Mobile Ads SDK's native content ad (not served): placeholder texts and
// images with the network's name.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StandIn;

import java.util.Collections;
import java.util.List;

import adcdn.PlaceholderImages;

/**
 * Every asset is fixed here: placeholder logo and image URIs and constant texts, whereas a real
 * content ad carries the advertiser's content.
 */
public class NativeContentAd extends NativeAd {
    private final Image logo;
    private final Image image;

    public NativeContentAd(AdListener adListener) {
        super(adListener);
        logo = new Image(Uri.parse(PlaceholderImages.url("admob-logo", StandIn.COLOR)));
        image = new Image(Uri.parse(PlaceholderImages.url("admob-image", StandIn.COLOR)));
    }

    public Image getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public CharSequence getHeadline() {
        return StandIn.NAME + " content";
    }

    public CharSequence getBody() {
        return "A content ad from the " + StandIn.NAME + " stand-in";
    }

    public CharSequence getAdvertiser() {
        return "Advertiser";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }
}
