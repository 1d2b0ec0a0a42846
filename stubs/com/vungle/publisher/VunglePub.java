// Stand-in for Vungle's publisher API (com.vungle.publisher.VunglePub), an ad service that is not
// served. playAd answers the listeners on the main thread: unavailable when the app id is empty,
// else it starts, shows a full-screen placeholder dialog, and ends (a completed view) when the
// dialog is dismissed. A tap on it is the call to action: it closes, and the ad ends clicked.
package com.vungle.publisher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adsdk.Placeholder;

public class VunglePub {
    private final List<EventListener> listeners = new ArrayList<>();
    private Context context;
    private String appId;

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
    }

    public void onResume() {
    }

    public void playAd() {
        final List<EventListener> playFor = new ArrayList<>(listeners);
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(appId) || context == null) {
                    for (EventListener listener : playFor) {
                        listener.onAdUnavailable("No ad available");
                    }
                    return;
                }
                final boolean[] clicked = {false};
                final Dialog[] dialog = new Dialog[1];
                dialog[0] = Placeholder.show(context, "Vungle", Color.rgb(0x8e, 0x3b, 0x2f), new Runnable() {
                    @Override
                    public void run() {
                        clicked[0] = true;
                        dialog[0].dismiss();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        for (EventListener listener : playFor) {
                            listener.onAdEnd(true, clicked[0]);
                        }
                    }
                });
                for (EventListener listener : playFor) {
                    listener.onAdStart();
                }
            }
        });
    }
}
