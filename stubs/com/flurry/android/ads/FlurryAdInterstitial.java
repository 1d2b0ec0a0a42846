// Stand-in for Flurry's interstitial (com.flurry.android.ads.FlurryAdInterstitial), an ad service
// that is not served. fetchAd answers on the main thread (no fill when the ad space or API key is
// empty); displayAd shows a full-screen placeholder dialog and reports display, then close when the
// dialog is dismissed.
package com.flurry.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class FlurryAdInterstitial {
    private final Context context;
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private FlurryAdTargeting targeting;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void fetchAd() {
        final boolean fill = adSpace != null && adSpace.length() > 0
                && FlurryAgent.getApiKey() != null && FlurryAgent.getApiKey().length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ready = fill;
                if (fill) {
                    listener.onFetched(FlurryAdInterstitial.this);
                } else {
                    listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, 0);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready) {
            if (listener != null) {
                listener.onError(this, FlurryAdErrorType.RENDER, 0);
            }
            return;
        }
        ready = false;
        TextView placeholder = new TextView(context);
        placeholder.setText("Flurry");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x2a, 0x6f, 0xb5));
        placeholder.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose(FlurryAdInterstitial.this);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onDisplay(this);
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
