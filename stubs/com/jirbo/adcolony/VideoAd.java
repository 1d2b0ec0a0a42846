// Stand-in for AdColony's video ad (com.jirbo.adcolony.VideoAd), an ad service that is not
// served. show plays a full-screen placeholder dialog on the configured activity and reports the
// start, then a canceled attempt when the dialog is dismissed; an unavailable zone finishes the
// attempt at once as no fill.
package com.jirbo.adcolony;

import android.app.Activity;
import android.graphics.Color;

import adsdk.Placeholder;

public class VideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public VideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public VideoAd setListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return AdColony.fills(zoneId) && AdColony.getActivity() != null;
    }

    public void show() {
        Activity activity = AdColony.getActivity();
        if (!isReady()) {
            noFill = true;
            if (listener != null) {
                listener.onAdColonyAdAttemptFinished(this);
            }
            return;
        }
        Placeholder.show(activity, "AdColony", Color.rgb(0x00, 0x6d, 0x77), null, new Runnable() {
            @Override
            public void run() {
                canceled = true;
                if (listener != null) {
                    listener.onAdColonyAdAttemptFinished(VideoAd.this);
                }
            }
        });
        if (listener != null) {
            listener.onAdColonyAdStarted(this);
        }
    }
}
