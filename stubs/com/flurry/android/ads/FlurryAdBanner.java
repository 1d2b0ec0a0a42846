// Stand-in for Flurry's banner (com.flurry.android.ads.FlurryAdBanner), an ad service that is not
// served. fetchAd answers on the main thread: no fill when the ad space or API key is empty, else
// fetched. displayAd puts a placeholder (a solid box with the network's name) into the container.
package com.flurry.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import adsdk.Placeholder;

public class FlurryAdBanner {
    private final Context context;
    private final ViewGroup container;
    private final String adSpace;
    private FlurryAdBannerListener listener;
    private boolean fetched;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.context = context;
        this.container = container;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Targeting, test-ad mode included, is ignored in this stub, while Flurry's banner applies it
     * to its ad requests.
     */
    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        // Fill here depends only on a non-empty ad space and FlurryAgent.init's key, read when
        // fetchAd is called. No request goes out.
        final boolean fill = !Placeholder.isEmpty(adSpace)
                && !Placeholder.isEmpty(FlurryAgent.getApiKey());
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                fetched = fill;
                if (fill) {
                    listener.onFetched(FlurryAdBanner.this);
                } else {
                    listener.onError(FlurryAdBanner.this, FlurryAdErrorType.NO_FILL, 0);
                }
            }
        });
    }

    public void displayAd() {
        if (!fetched) {
            return;
        }
        TextView placeholder = new TextView(context);
        Placeholder.style(placeholder, "Flurry", Color.rgb(0x2a, 0x6f, 0xb5), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClicked(FlurryAdBanner.this);
                }
            }
        });
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onRendered(this);
        }
    }

    public void destroy() {
        fetched = false;
        listener = null;
        container.removeAllViews();
    }
}
