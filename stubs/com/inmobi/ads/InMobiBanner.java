// Stand-in for the InMobi SDK's InMobiBanner (not served): a placeholder view with the network's
// name. load answers on the main thread: no fill without an account id or placement id, else
// loaded. A tap leaves the app for the ad (onUserLeftApplication).
package com.inmobi.ads;

import android.content.Context;
import android.widget.TextView;

import java.util.Map;

import adsdk.Placeholder;

public class InMobiBanner extends TextView {
    private final long placementId;
    private BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        Placeholder.style(this, StandIn.NAME, StandIn.COLOR, () -> {
            if (listener != null) {
                listener.onUserLeftApplication(this);
            }
        });
    }

    public void setEnableAutoRefresh(boolean autoRefresh) {
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        boolean noFill = StandIn.noFill(placementId);
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            if (noFill) {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.NO_FILL);
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner inMobiBanner);

        void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus);

        void onAdDisplayed(InMobiBanner inMobiBanner);

        void onAdDismissed(InMobiBanner inMobiBanner);

        void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map);

        void onUserLeftApplication(InMobiBanner inMobiBanner);

        void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map);
    }
}
