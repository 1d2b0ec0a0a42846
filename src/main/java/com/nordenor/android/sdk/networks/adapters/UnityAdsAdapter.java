/*
 * Runs Unity Ads interstitials and refuses banners. The constructor needs a game id and optionally
 * reads a placement id. When present, that placement is the one checked for readiness and shown;
 * otherwise the default one is used. Each interstitial request builds a listener that reports
 * load, start, close and error events through an anonymous AbstractAdListener. If the SDK is
 * already initialized, the listener is registered and readiness is checked at once; if not, the
 * SDK is initialized with it. The returned wrapper shows an ad on the Activity only when the
 * network is supported and an ad is ready.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsAdapter extends AdNetworkAdapter {

    private final String gameId;
    private String placementId;

    public UnityAdsAdapter(AdNetwork adNetwork, JSONObject responseJson) throws JSONException {
        super(adNetwork);
        this.gameId = getAdNetworkParameter(responseJson, AdNetworkParameter.GAME_ID);
        try {
            // A missing placement key is logged at debug level and leaves placementId null, so the
            // default placement is used.
            this.placementId =  getAdNetworkParameter(responseJson, AdNetworkParameter.PLACEMENT_ID_UNITY_ADS);
        } catch (JSONException e) {
            AdClientLog.d("AdClientSDK", "UnityAds: Cannot get placementId", e);
        }
    }

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        throw new UnsupportedOperationException();
    }

    private boolean isPlacementIdAvailable() {
        // Null and empty both count as no placement.
        return !(placementId == null || placementId.length() <= 0);
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.UNITY_ADS) {
        };

        IUnityAdsListener listener = new IUnityAdsListener() {
            // With a placement, the first ready callback reports either loaded or failed and stops
            // further reporting. Without one, each callback checks again until the default
            // placement is ready.
            private boolean isLoaded = false;
            @Override
            public void onUnityAdsReady(String readyPlacementId) {
                // The callback's placement argument is not compared; any ready event triggers a
                // check of the configured placement instead.
                if (!isLoaded) {
                    if (isPlacementIdAvailable()){
                        if (UnityAds.isReady(placementId)) {
                            delegate.onLoadedAd(adClientView, true);
                        } else {
                            delegate.onFailedToReceiveAd(adClientView, "is not ready");
                        }
                        isLoaded = true;
                    } else if (UnityAds.isReady()) {
                        delegate.onLoadedAd(adClientView, true);
                        isLoaded = true;
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String startedPlacementId) {
                // The start of playback is reported as the received ad.
                delegate.onReceivedAd(adClientView);
            }

            @Override
            public void onUnityAdsFinish(String finishedPlacementId, UnityAds.FinishState finishState) {
                // SKIPPED and COMPLETED report a close. Other finish states produce no callback here.
                if (finishState == UnityAds.FinishState.SKIPPED || finishState == UnityAds.FinishState.COMPLETED) {
                    delegate.onClosedAd(adClientView);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // Errors are reported as load failures, with the error's name as the message.
                delegate.onFailedToReceiveAd(adClientView, unityAdsError.toString());
            }
        };

        // Test mode is passed only to initialize, so an SDK that is already initialized keeps its
        // earlier mode.
        boolean isTestMode = AbstractAdClientView.isTestMode();
        // Once the SDK is initialized, the listener is registered in place of the earlier
        // request's, and readiness is checked here; a later ready reaches the listener.
        if (UnityAds.isInitialized()) {
            UnityAds.setListener(listener);
            if (isPlacementIdAvailable()){
                if (UnityAds.isReady(placementId)) {
                    delegate.onLoadedAd(adClientView, true);
                } else {
                    delegate.onFailedToReceiveAd(adClientView, "is not ready");
                }
            } else if (UnityAds.isReady()) {
                delegate.onLoadedAd(adClientView, true);
            }
        } else {
            // The cast requires an Activity. The load outcome arrives later through
            // onUnityAdsReady or onUnityAdsError.
            UnityAds.initialize((Activity)context, gameId, listener, isTestMode);
        }

        // The wrapper holds no listener; all events travel through the listener registered with
        // UnityAds above.
        return new AdInterstitialWrapper(null) {
            @Override
            public void showAd() {
                if (supportSrcManager.isSupported(context, adNetwork)){
                    // The configured placement is shown if ready, otherwise the default placement.
                    // If neither is ready, or the network is unsupported, a failure is reported
                    // and nothing is shown.
                    if (isPlacementIdAvailable() && UnityAds.isReady(placementId)) {
                       UnityAds.show((Activity) context, placementId);
                   } else if (UnityAds.isReady()) {
                       UnityAds.show((Activity) context);
                   } else {
                        new AbstractAdListener(AdNetwork.UNITY_ADS) {}.onFailedToReceiveAd(adClientView, "Error showing interstitial");
                    }
                } else {
                    new AbstractAdListener(AdNetwork.UNITY_ADS) {}.onFailedToReceiveAd(adClientView, "Error showing interstitial");
                }
            }
        };
    }
}
