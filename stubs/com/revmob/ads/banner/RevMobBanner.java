// Stand-in for the RevMob SDK's banner view (an ad service that is not served): a plain
// placeholder; a tap on it is a click.
package com.revmob.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import adsdk.Placeholder;

import com.revmob.RevMobAdsListener;

public class RevMobBanner extends TextView {

    public RevMobBanner(Activity activity, final RevMobAdsListener listener) {
        super(activity);
        Placeholder.style(this, "RevMob", Color.rgb(198, 40, 40), new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        });
    }
}
