// Stand-in for the NativeX SDK's manager (an ad service that is not served): a session starts when
// it has an app id; an ad is fetched for a placement once a session runs; showReadyAd shows a
// fetched ad as a placeholder dialog (shown), a tap on it is a click and its dismissal reports
// closed. Every answer comes on the main thread.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import adsdk.Placeholder;

import com.nativex.monetization.enums.AdEvent;

import java.util.HashSet;
import java.util.Set;

public class MonetizationManager {
    private static boolean session;
    private static final Set<String> ready = new HashSet<>();

    public static void createSession(Context context, final String appId, final SessionListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                session = !Placeholder.isEmpty(appId);
                listener.onSession(session, session ? "session started" : "no app id");
            }
        });
    }

    public static void disableBackupAds() {
        // The stand-in has no backup ads to turn off.
    }

    public static void fetchAd(Context context, final String placement, final AdEventListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (session && !Placeholder.isEmpty(placement)) {
                    ready.add(placement);
                    listener.onAdEvent(AdEvent.LOADED, placement, "");
                } else {
                    listener.onAdEvent(AdEvent.NO_FILL, placement, "no fill");
                }
            }
        });
    }

    public static void showReadyAd(Activity activity, final String placement, final AdEventListener listener) {
        if (!ready.remove(placement)) {
            listener.onAdEvent(AdEvent.NO_FILL, placement, "no ad ready");
            return;
        }
        Placeholder.show(activity, "NativeX", Color.rgb(0, 121, 107), new Runnable() {
            @Override
            public void run() {
                listener.onAdEvent(AdEvent.CLICKED, placement, "");
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdEvent(AdEvent.CLOSED, placement, "");
            }
        });
        listener.onAdEvent(AdEvent.SHOWN, placement, "");
    }
}
