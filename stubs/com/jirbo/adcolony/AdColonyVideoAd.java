// Stand-in for AdColony's video ad (com.jirbo.adcolony.AdColonyVideoAd), an ad service that is not
// served. show plays a full-screen placeholder dialog on the configured activity and reports the
// start, then a canceled attempt when the dialog is dismissed; an unavailable zone finishes the
// attempt at once as no fill.
package com.jirbo.adcolony;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return AdColony.isZoneAvailable(zoneId) && AdColony.getActivity() != null;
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
        TextView placeholder = new TextView(activity);
        placeholder.setText("AdColony");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x00, 0x6d, 0x77));
        placeholder.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                canceled = true;
                if (listener != null) {
                    listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdColonyAdStarted(this);
        }
    }
}
