// Stand-in for Unity Ads' static API (com.unity3d.ads.UnityAds), an ad service that is not served.
// initialize answers the listener on the main thread: an error when the game id is empty (no
// fill), else ready for the default placement. show plays a full-screen placeholder dialog,
// reports start, and finish as SKIPPED when the dialog is dismissed.
package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class UnityAds {
    private static final String DEFAULT_PLACEMENT = "defaultVideoAndPictureZone";
    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean testMode;

    public enum FinishState {
        SKIPPED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener,
                                  boolean testMode) {
        UnityAds.listener = listener;
        UnityAds.testMode = testMode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.length() == 0) {
                    if (UnityAds.listener != null) {
                        UnityAds.listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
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
        return initialized && placementId != null && placementId.length() > 0;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
            }
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("Unity Ads");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x22, 0x22, 0x22));
        placeholder.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.SKIPPED);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
    }
}
