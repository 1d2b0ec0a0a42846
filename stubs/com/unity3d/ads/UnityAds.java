// Stand-in for Unity Ads' static API (com.unity3d.ads.UnityAds), an ad service that is not served.
// initialize answers the listener on the main thread: an error when the game id is empty (no
// fill), else ready for the default placement. show plays a full-screen placeholder dialog,
// reports start, and finish as SKIPPED when the dialog is dismissed.
package com.unity3d.ads;

import android.app.Activity;
import android.graphics.Color;

import adsdk.Placeholder;

public class UnityAds {
    private static final String DEFAULT_PLACEMENT = "default";
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        SKIPPED
    }

    public enum UnityAdsError {
        NO_GAME_ID,
        NOT_READY
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener,
                                  boolean testMode) {
        UnityAds.listener = listener;
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(gameId)) {
                    if (UnityAds.listener != null) {
                        UnityAds.listener.onUnityAdsError(UnityAdsError.NO_GAME_ID, "No game id");
                    }
                    return;
                }
                initialized = true;
                if (UnityAds.listener != null) {
                    UnityAds.listener.onUnityAdsReady(DEFAULT_PLACEMENT);
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && !Placeholder.isEmpty(placementId);
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.NOT_READY, "Placement not ready: " + placementId);
            }
            return;
        }
        Placeholder.show(activity, "Unity Ads", Color.rgb(0x22, 0x22, 0x22), null, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.SKIPPED);
                }
            }
        });
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
    }
}
