// Stand-in for Vungle's publisher API (com.vungle.publisher.VunglePub), an ad service that is not
// served. playAd answers the listeners on the main thread: unavailable when the app id is empty,
// else it starts, shows a full-screen placeholder dialog, and ends (a completed view) when the
// dialog is dismissed.
package com.vungle.publisher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private final List<EventListener> listeners = new ArrayList<>();
    private Context context;
    private String appId;
    private boolean paused;

    private VunglePub() {
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void playAd() {
        final List<EventListener> playFor = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.length() == 0 || context == null) {
                    for (EventListener listener : playFor) {
                        listener.onAdUnavailable("No ad available");
                    }
                    return;
                }
                TextView placeholder = new TextView(context);
                placeholder.setText("Vungle");
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0x8e, 0x3b, 0x2f));
                placeholder.setGravity(Gravity.CENTER);
                Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(placeholder);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        for (EventListener listener : playFor) {
                            listener.onAdEnd(true, false);
                        }
                    }
                });
                dialog.show();
                for (EventListener listener : playFor) {
                    listener.onAdStart();
                }
            }
        });
    }
}
