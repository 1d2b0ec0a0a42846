// Stand-in for Facebook's Audience Network NativeAd (not served). loadAd answers on the main
// thread: no fill for an empty placement id, else loaded with placeholder texts and images.
// Registering the app's view logs the impression (on the main thread) and makes the clickable
// views report clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

import adcdn.PlaceholderImages;
import adsdk.Placeholder;

/**
 * Facebook's SDK logs an impression once the registered view is shown on screen; this stub logs it
 * on a later main-thread turn whether the view is visible or not, and only if a load has finished
 * by then.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private boolean loaded;
    private Image icon;
    private Image cover;
    private Image adChoicesIcon;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            if (adListener == null) {
                return;
            }
            if (Placeholder.isEmpty(placementId)) {
                adListener.onError(this, AdError.NO_FILL);
                return;
            }
            // Each image, the cover included, is reported as 64 by 64 with a placeholder URL,
            // whereas real images carry their own sizes.
            icon = new Image(PlaceholderImages.url("facebook-icon", StandIn.COLOR), 64, 64);
            cover = new Image(PlaceholderImages.url("facebook-cover", StandIn.COLOR), 64, 64);
            adChoicesIcon = new Image(PlaceholderImages.url("facebook-adchoices", StandIn.COLOR), 64, 64);
            loaded = true;
            adListener.onAdLoaded(this);
        });
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
        }
        Placeholder.post(() -> {
            if (loaded && impressionListener != null) {
                impressionListener.onLoggingImpression(this);
            }
        });
    }

    public void destroy() {
        loaded = false;
    }

    public String getAdChoicesLinkUrl() {
        return loaded ? "https://facebook-standin.invalid/adchoices" : null;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public Image getAdChoicesIcon() {
        return adChoicesIcon;
    }

    public String getAdTitle() {
        return StandIn.NAME + " native ad";
    }

    public String getAdSubtitle() {
        return "Stand-in";
    }

    public String getAdBody() {
        return "A native ad from the " + StandIn.NAME + " stand-in";
    }

    public Rating getAdStarRating() {
        return new Rating(4, 5);
    }

    public String getAdSocialContext() {
        return "Advertiser";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
