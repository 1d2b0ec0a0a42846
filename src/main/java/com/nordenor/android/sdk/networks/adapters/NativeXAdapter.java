/*
 * Adapts an interstitial-only ad SDK, reached through MonetizationManager, to the AdNetworkAdapter
 * contract, and refuses banners. The constructor reads an application id and an optional placement
 * from the server response. getProvidedInterstitial opens a session with a NativeXListener, which
 * receives the session's callbacks. It then returns a wrapper whose showAd displays the ready ad
 * for the same placement and listener.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.NativeXListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.NativeXAdPlacement;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeXAdapter extends AdNetworkAdapter {

    private final String appId;
    private final String placementId;

    public NativeXAdapter(AdNetwork adNetwork, JSONObject responseJson) throws JSONException {
        super(adNetwork);
        // getAdNetworkParameter can throw JSONException, so a response without the application id
        // fails construction.
        this.appId = getAdNetworkParameter(responseJson, AdNetworkParameter.APPLICATION_ID);
        // A missing placement key falls back to the Main_Menu_Screen placement name.
        this.placementId = responseJson.optString(AdNetworkParameter.PLACEMENT_ID.getKey(), NativeXAdPlacement.Main_Menu_Screen.toString());
    }

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        // Callers asking this adapter for a banner view get an UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        final NativeXListener listener = new NativeXListener(adClientView, placementId);
        MonetizationManager.createSession(context, appId, listener);
        MonetizationManager.disableBackupAds();

        return new AdInterstitialWrapper(listener) {

            @Override
            public void showAd() {
                // Support is checked again at display time, and the cast requires that the context
                // given at load time is an Activity.
                if (supportSrcManager.isSupported(context, adNetwork)) {
                    MonetizationManager.showReadyAd((Activity) context, placementId, listener);
                } else {
                    // When the network is unsupported, no SDK callback will come, so an anonymous
                    // AbstractAdListener tagged NATIVEX reports the failure to adClientView.
                    AbstractAdListener delegate = new AbstractAdListener(AdNetwork.NATIVEX) {
                    };
                    delegate.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }
            }
        };
    }
}
