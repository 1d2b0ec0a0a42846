// Stand-in for Smaato's VAST video interstitial (com.smaato.soma.video.Video), an ad service that is
// not served. load answers the listener on the main thread: failed when the publisher
// or ad space id is empty (no fill), else ready. show plays a full-screen placeholder dialog and
// reports will-show, then will-close when the dialog is dismissed.
package com.smaato.soma.video;

import android.content.Context;
import android.graphics.Color;

import com.smaato.soma.AdSettings;

import adsdk.Placeholder;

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

    public void setListener(VASTAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(new Runnable() {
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

    public boolean isReady() {
        return playable;
    }

    public void show() {
        if (!playable) {
            return;
        }
        playable = false;
        Placeholder.show(context, "Smaato video", Color.rgb(0x8a, 0x5a, 0x00), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWillOpenLandingPage();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWillClose();
                }
            }
        });
        if (listener != null) {
            listener.onWillShow();
        }
    }
}
