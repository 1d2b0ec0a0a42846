// Stand-in for the MobFox SDK's banner (an ad service that is not served): a plain placeholder of
// the given size; load answers on the main thread through its listener, with no fill when the
// inventory hash is empty; a tap on it is a click.
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import adsdk.Placeholder;

public class Banner extends TextView {
    private BannerListener listener;
    private String inventoryHash;
    private boolean paused;

    public Banner(Context context, int width, int height) {
        super(context);
        Placeholder.style(this, "MobFox", Color.rgb(46, 125, 50), new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBannerClicked(Banner.this);
            }
        });
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || paused) return;
                if (Placeholder.isEmpty(inventoryHash)) listener.onBannerError(Banner.this, new Exception("no fill"));
                else listener.onBannerLoaded(Banner.this);
            }
        });
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
