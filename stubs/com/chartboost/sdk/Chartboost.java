// Stand-in for Chartboost's static API (com.chartboost.sdk.Chartboost), an ad service that is not
// served. cacheInterstitial answers the delegate on the main thread (no fill when the app id or
// signature is empty); showInterstitial shows a full-screen placeholder dialog on the started
// activity and reports display, a tap on it as a click, then dismissal when the dialog is dismissed.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import adsdk.Placeholder;

public class Chartboost {
    private static Activity activity;
    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /**
     * Ignored here, so nothing is cached again after a show; Chartboost with auto-caching on
     * caches the next ad itself.
     */
    public static void setAutoCacheAds(boolean autoCacheAds) {
    }

    public static void onCreate(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onStart(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (Chartboost.activity == activity) {
            Chartboost.activity = null;
        }
    }

    public static void cacheInterstitial(final String location) {
        final boolean fill = !Placeholder.isEmpty(appId)
                && !Placeholder.isEmpty(appSignature);
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    cached.add(location);
                    if (delegate != null) {
                        delegate.didCacheInterstitial(location);
                    }
                } else if (delegate != null) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_FILL);
                }
            }
        });
    }

    public static void showInterstitial(final String location) {
        // This stub fails a location that was not cached first, whereas Chartboost's
        // showInterstitial loads an uncached ad and then shows it.
        if (!cached.contains(location) || activity == null) {
            if (delegate != null) {
                delegate.didFailToLoadInterstitial(location, activity == null
                        ? CBError.CBImpressionError.NO_ACTIVITY : CBError.CBImpressionError.NO_FILL);
            }
            return;
        }
        cached.remove(location);
        final ChartboostDelegate shownTo = delegate;
        Placeholder.show(activity, "Chartboost", Color.rgb(0x3d, 0x8b, 0x37), new Runnable() {
            @Override
            public void run() {
                if (shownTo != null) {
                    shownTo.didClickInterstitial(location);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (shownTo != null) {
                    shownTo.didDismissInterstitial(location);
                }
            }
        });
        if (shownTo != null) {
            shownTo.didDisplayInterstitial(location);
        }
    }
}
