// Stand-in for the StartApp SDK's Banner (not served): a placeholder view with the network's name
// that loads on its own once made, answering on the main thread: no fill without an application
// id, else received. A tap reports a click.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.TextView;

import com.startapp.android.publish.StandIn;

import adsdk.Placeholder;

public class Banner extends TextView {
    public Banner(Context context, BannerListener listener) {
        super(context);
        Placeholder.style(this, StandIn.NAME, StandIn.COLOR, null);
        setOnClickListener(v -> listener.onClick(this));
        boolean noFill = StandIn.noFill();
        Placeholder.post(() -> {
            if (noFill) {
                listener.onFailedToReceiveAd(this);
            } else {
                listener.onReceiveAd(this);
            }
        });
    }
}
