// Stand-in for the StartApp SDK's StartAppAd (not served). loadAd answers on the main thread: no
// fill without an application id, else ready. showAd opens a full-screen placeholder and reports
// displayed, a tap on it as clicked, then hidden when it is closed; an ad that is not ready
// reports not displayed.
package com.startapp.android.publish;

import android.content.Context;

import adsdk.Placeholder;

public class StartAppAd extends Ad {
    private final Context context;

    public enum AdMode {
        FULLPAGE
    }

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean loadAd(AdMode adMode, AdEventListener listener) {
        boolean noFill = StandIn.noFill();
        Placeholder.post(() -> {
            if (noFill) {
                listener.onFailedToReceiveAd(this);
            } else {
                ready = true;
                listener.onReceiveAd(this);
            }
        });
        return true;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return false;
        }
        ready = false;
        Placeholder.show(context, StandIn.NAME + " interstitial", StandIn.COLOR, () -> listener.adClicked(this), () -> listener.adHidden(this));
        listener.adDisplayed(this);
        return true;
    }
}
