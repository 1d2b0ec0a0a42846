// Stand-in for Appnext's interstitial (com.appnext.ads.interstitial.Interstitial), an ad service
// that is not served. loadAd answers on the main thread: an error when the placement id is empty
// (no fill), else loaded. showAd shows a full-screen placeholder dialog, reports opened, and closed
// when the dialog is dismissed.
package com.appnext.ads.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    private final Context context;
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdClicked onAdClicked;
    private OnAdError onAdError;
    private OnAdClosed onAdClosed;
    private OnAdOpened onAdOpened;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void setOnAdClickedCallback(OnAdClicked onAdClicked) {
        this.onAdClicked = onAdClicked;
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void setOnAdOpenedCallback(OnAdOpened onAdOpened) {
        this.onAdOpened = onAdOpened;
    }

    /** The word shown on the placeholder. */
    protected String getLabel() {
        return "Appnext";
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.length() == 0) {
                    if (onAdError != null) {
                        onAdError.adError("No Ads");
                    }
                    return;
                }
                loaded = true;
                if (onAdLoaded != null) {
                    onAdLoaded.adLoaded();
                }
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            if (onAdError != null) {
                onAdError.adError("Ad not ready");
            }
            return;
        }
        loaded = false;
        TextView placeholder = new TextView(context);
        placeholder.setText(getLabel());
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x1b, 0x4f, 0x72));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdClicked != null) {
                    onAdClicked.adClicked();
                }
            }
        });
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onAdClosed != null) {
                    onAdClosed.onAdClosed();
                }
            }
        });
        dialog.show();
        if (onAdOpened != null) {
            onAdOpened.adOpened();
        }
    }
}
