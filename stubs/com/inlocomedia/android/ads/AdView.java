// Stand-in for the InLocoMedia SDK's banner view (an ad service that is not served): a plain
// placeholder that answers loadAd on the main thread through its listener, with no fill when the
// ad unit id is empty; a tap on it leaves the application.
package com.inlocomedia.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import adsdk.Placeholder;

public class AdView extends TextView {
    private AdViewListener listener;
    private boolean paused;

    public AdView(Context context) {
        super(context);
        Placeholder.style(this, "InLocoMedia", Color.rgb(230, 81, 0), new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLeftApplication(AdView.this);
            }
        });
    }

    public void setType(AdType type) {
        // The placeholder fills whatever size its parent gives it.
    }

    public void setAdListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdError error = request.error();
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || paused) return;
                if (error != null) listener.onAdError(AdView.this, error);
                else listener.onAdViewReady(AdView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public void pause(boolean finishing) {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
