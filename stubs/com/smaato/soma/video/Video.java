// Stand-in for Smaato's VAST video interstitial (com.smaato.soma.video.Video), an ad service that is
// not served. asyncLoadNewBanner answers the listener on the main thread: failed when the publisher
// or ad space id is empty (no fill), else ready. show plays a full-screen placeholder dialog and
// reports will-show, then will-close when the dialog is dismissed.
package com.smaato.soma.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.smaato.soma.AdSettings;

public class Video {
    private final Context context;
    private final AdSettings adSettings = new AdSettings();
    private VASTAdListener listener;
    private boolean playable;

    public Video(Context context) {
        this.context = context;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setVastAdListener(VASTAdListener listener) {
        this.listener = listener;
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playable = adSettings.isFilled();
                if (listener == null) {
                    return;
                }
                if (playable) {
                    listener.onReadyToShow();
                } else {
                    listener.onFailedToLoadAd();
                }
            }
        });
    }

    public boolean isVideoPlayable() {
        return playable;
    }

    public void show() {
        if (!playable) {
            return;
        }
        playable = false;
        TextView placeholder = new TextView(context);
        placeholder.setText("Smaato video");
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(0xf2, 0xa9, 0x00));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWillOpenLandingPage();
                }
            }
        });
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onWillClose();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onWillShow();
        }
    }
}
