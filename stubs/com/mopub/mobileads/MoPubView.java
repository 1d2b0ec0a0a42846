// Stand-in for the MoPub SDK's banner MoPubView (not served): a placeholder view with the network's
// name. loadAd answers on the main thread through the BannerAdListener: no fill for an empty ad
// unit id, else loaded. A tap reports a click.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.TextView;

import com.mopub.common.StandIn;

import adsdk.Placeholder;

public class MoPubView extends TextView {
    private String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
        Placeholder.style(this, StandIn.NAME, StandIn.COLOR, null);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClicked(this);
            }
        });
    }

    public void setAutorefreshEnabled(boolean autorefresh) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTesting(boolean testing) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (Placeholder.isEmpty(adUnitId)) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);
    }
}
