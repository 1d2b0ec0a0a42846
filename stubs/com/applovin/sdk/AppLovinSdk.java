// Stand-in for the AppLovin SDK's AppLovinSdk (not served): one instance per SDK key. An instance
// with a key always has an interstitial ready and answers native loads with placeholder ads; one
// without a key has no fill. Its postback service answers each impression postback on the main
// thread.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adsdk.Placeholder;

public class AppLovinSdk {
    /** The error code of a load that has no fill. */
    public static final int NO_FILL = 1;

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final String sdkKey;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public boolean hasFill() {
        return !Placeholder.isEmpty(sdkKey);
    }

    public NativeAdService getNativeAdService() {
        return new NativeAdService();
    }

    public PostbackService getPostbackService() {
        return new PostbackService();
    }

    public class NativeAdService {
        public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
            Placeholder.post(() -> {
                if (!hasFill()) {
                    listener.onNativeAdsFailedToLoad(NO_FILL);
                    return;
                }
                List<AppLovinNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new AppLovinNativeAd(i));
                }
                listener.onNativeAdsLoaded(ads);
            });
        }
    }

    public class PostbackService {
        public void dispatchPostbackAsync(String url, AppLovinPostbackListener listener) {
            Placeholder.post(() -> {
                if (Placeholder.isEmpty(url)) {
                    listener.onPostbackFailure(url, -1);
                } else {
                    listener.onPostbackSuccess(url);
                }
            });
        }
    }
}
