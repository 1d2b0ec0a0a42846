// Stand-in for the Google Mobile Ads SDK's native AdLoader (not served). loadAd answers on the main
// thread: no fill for an empty ad unit id, else an app-install or a content ad, taking the
// requested formats in turn, with placeholder texts and images.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import adsdk.Placeholder;

public class AdLoader {
    private static int served;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        Placeholder.post(() -> {
            if (builder.adUnitId == null || builder.adUnitId.isEmpty()
                    || (builder.appInstallListener == null && builder.contentListener == null)) {
                builder.adListener.onAdFailedToLoad(StandIn.NO_FILL);
                return;
            }
            // With both formats requested, the stub alternates them: a static counter shared by
            // all loaders gives app-install on even counts, so app-install comes first. The real
            // loader returns whatever ad the network serves.
            boolean appInstall = builder.contentListener == null
                    || (builder.appInstallListener != null && served++ % 2 == 0);
            if (appInstall) {
                builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(builder.adListener));
            } else {
                builder.contentListener.onContentAdLoaded(new NativeContentAd(builder.adListener));
            }
            builder.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener = new AdListener();

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
