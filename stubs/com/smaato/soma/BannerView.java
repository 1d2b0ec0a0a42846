// Stand-in for Smaato's banner view (com.smaato.soma.BannerView), an ad service that is not served.
// load answers the ad listeners on the main thread: ERROR when the publisher or ad
// space id is empty (no fill), else it shows a placeholder (a solid box with the network's name)
// that opens the landing page when tapped.
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

import java.util.ArrayList;
import java.util.List;

import adsdk.Placeholder;

public class BannerView extends BaseView {
    private final List<AdListenerInterface> adListeners = new ArrayList<>();
    private BannerStateListener bannerStateListener;

    public BannerView(Context context) {
        super(context);
    }

    public void addListener(AdListenerInterface adListener) {
        adListeners.add(adListener);
    }

    public void setStateListener(BannerStateListener bannerStateListener) {
        this.bannerStateListener = bannerStateListener;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                final boolean filled = getAdSettings().isFilled();
                if (filled) {
                    TextView placeholder = new TextView(getContext());
                    Placeholder.style(placeholder, "Smaato", Color.rgb(0x8a, 0x5a, 0x00), new Runnable() {
                        @Override
                        public void run() {
                            if (bannerStateListener != null) {
                                bannerStateListener.onWillOpenLandingPage(BannerView.this);
                            }
                        }
                    });
                    removeAllViews();
                    addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                ReceivedBannerInterface received = new ReceivedBannerInterface() {
                    @Override
                    public BannerStatus getStatus() {
                        return filled ? BannerStatus.SUCCESS : BannerStatus.ERROR;
                    }

                    @Override
                    public String getErrorCode() {
                        return filled ? null : "NO_FILL";
                    }

                    @Override
                    public String getErrorMessage() {
                        return filled ? null : "No ad for this ad space";
                    }
                };
                for (AdListenerInterface adListener : new ArrayList<>(adListeners)) {
                    try {
                        adListener.onReceiveAd(BannerView.this, received);
                    } catch (AdReceiveFailed e) {
                        // A listener that fails to take the ad does not stop the others.
                    }
                }
            }
        });
    }
}
