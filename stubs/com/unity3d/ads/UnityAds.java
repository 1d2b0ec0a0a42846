// Stand-in for Unity Ads' static API (com.unity3d.ads.UnityAds), an ad service that is not served.
// initialize answers the listener on the main thread: an error when the game id is empty (no
// fill), else ready for the default placement; setListener takes the place of that listener.
// show plays a full-screen placeholder dialog as a video of VIDEO_MILLIS, reports start, and
// finish when the dialog is dismissed: COMPLETED once the video has played, else SKIPPED.
package com.unity3d.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;

import adsdk.Placeholder;

public class UnityAds {
    private static final String DEFAULT_PLACEMENT = "default";
    public static final long VIDEO_MILLIS = 15000;
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        SKIPPED,
        COMPLETED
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

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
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
        final long shownAt = SystemClock.uptimeMillis();
        Placeholder.show(activity, "Unity Ads", Color.rgb(0x22, 0x22, 0x22), null, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, SystemClock.uptimeMillis() - shownAt >= VIDEO_MILLIS
                            ? FinishState.COMPLETED : FinishState.SKIPPED);
                }
            }
        });
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
    }
}
