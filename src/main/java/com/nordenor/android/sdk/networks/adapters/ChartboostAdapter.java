/*
 * Adapts the Chartboost SDK for interstitials only; banner view requests throw.
 * getProvidedInterstitial starts Chartboost on the Activity, sets a ChartboostListener as its
 * delegate, turns off automatic caching and caches one interstitial for the "Leaderboard"
 * location. The returned wrapper shows that location and passes the Activity's pause, resume and
 * destroy on to Chartboost.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.ChartboostListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostAdapter extends AdNetworkAdapter {

    private final String appID;
    private final String appSignature;

    public ChartboostAdapter(AdNetwork adNetwork, JSONObject jsonResponse)
            throws JSONException {
        super(adNetwork);

        // Both credentials come from the server response and are passed to startWithAppId on each
        // interstitial request.
        appID = getAdNetworkParameter(jsonResponse, AdNetworkParameter.APPLICATION_ID);
        appSignature = getAdNetworkParameter(jsonResponse, AdNetworkParameter.APP_SIGNATURE);
    }

    @Override
    public AdViewWrapper getProvidedView(final Context context, AdType adType, final AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        // context must be an Activity; this call and every lifecycle call in the wrapper cast it.
        Chartboost.startWithAppId((Activity) context, appID, appSignature);

        ChartboostDelegate listener = new ChartboostListener(adClientView);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // The delegate is set on the static Chartboost class, so each new interstitial replaces
        // the listener of an earlier one.
        Chartboost.setDelegate(listener);
        // With auto-caching off, only the explicit cacheInterstitial below fetches an ad.
        Chartboost.setAutoCacheAds(false);
        // onCreate then onStart are called right away so Chartboost sees a started Activity before
        // caching begins.
        Chartboost.onCreate((Activity) context);
        Chartboost.onStart((Activity) context);
        Chartboost.cacheInterstitial("Leaderboard");

        return new AdInterstitialWrapper(listener) {

            AbstractAdListener delegate = new AbstractAdListener(AdNetwork.CHARTBOOST) {};

            @Override
            public void showAd() {
                // Showing is gated on supportSrcManager for this network; when it fails, the
                // delegate reports a failure to adClientView.
                if (supportSrcManager.isSupported(context, adNetwork)) {
                    Chartboost.showInterstitial("Leaderboard");
                } else {
                    delegate.onFailedToReceiveAd(adClientView,
                            "Error displaying interstitial ad");
                }
            }

            @Override
            public void pause() {
                Chartboost.onPause((Activity) context);
            }

            @Override
            public void resume() {
                Chartboost.onResume((Activity) context);
            }

            @Override
            public void destroy() {
                Chartboost.onDestroy((Activity) context);
            }
        };
    }
}
