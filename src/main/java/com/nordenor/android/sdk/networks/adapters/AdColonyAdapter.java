/*
 * Gives AdColony interstitial video for one zone. getProvidedInterstitial registers a listener
 * bound to the client view with AdColony, starts AdColony, and schedules a main-thread failure
 * after the timeout. It then returns a wrapper whose showAd plays the video only if the context
 * still supports the network. Its destroy removes the listener again.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordenor.android.sdk.listeners.AdColonyListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.VideoAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interstitial video only, from one AdColony zone. The load is reported when the zone becomes
 * available, or as failed when it has not within the timeout.
 */
public class AdColonyAdapter extends AdNetworkAdapter {

    /**
     * 10000 ms, so failedToReceiveAd runs 10 s after AdColony.start.
     */
    private static final long LOAD_TIMEOUT_MS = 10000L;

    private final String applicationId;
    private final String zoneId;

    public AdColonyAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
        super(adNetwork);

        // Both values are required: getAdNetworkParameter throws JSONException if either key is
        // absent, and createSupport rethrows it. The PLACEMENT_ID value is used as the AdColony
        // zone.
        applicationId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.APPLICATION_ID);
        zoneId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.PLACEMENT_ID);
    }

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        // Banners are never served by this network here; every banner request throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        final AdColonyListener listener = new AdColonyListener(adClientView);
        final VideoAd videoAd = new VideoAd(zoneId).setListener(listener);
        AdColony.addListener(listener);
        // The cast needs an Activity; any other Context throws ClassCastException out of this
        // method.
        AdColony.start((Activity) context, applicationId, zoneId);
        // The listener reports only the first of availability and timeout.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd();
            }
        }, LOAD_TIMEOUT_MS);

        return new AdInterstitialWrapper(listener) {
            @Override
            public void showAd() {
                // Checked when showing, not when loading: ADCOLONY needs API 14, so on an API 13
                // device, or with a finishing Activity, the listener gets the failure instead of
                // the video.
                if (supportSrcManager.isSupported(context, adNetwork)) {
                    videoAd.show();
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }
            }

            @Override
            public void destroy() {
                // Without this call the listener stays registered with AdColony after the wrapper
                // is gone.
                AdColony.removeListener(listener);
            }
        };
    }
}
