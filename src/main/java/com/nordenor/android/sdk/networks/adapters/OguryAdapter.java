/*
 * Serves interstitials from the Presage SDK and refuses banners. The constructor requires an API
 * key from the response. Each interstitial request configures the shared Presage instance with the
 * context and key, starts it, and asks it for an interstitial, with an OguryListener receiving the
 * outcome. The returned wrapper holds only that listener and overrides no display method.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;

import com.nordenor.android.sdk.listeners.OguryListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;

import io.presage.Presage;

import org.json.JSONException;
import org.json.JSONObject;

public class OguryAdapter extends AdNetworkAdapter {

    private final String apiKey;

    public OguryAdapter(AdNetwork adNetwork, JSONObject responseJson) throws JSONException {
        super(adNetwork);
        this.apiKey = getAdNetworkParameter(responseJson, AdNetworkParameter.API_KEY);
    }

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType, AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(Context context, final AbstractAdClientView adClientView) throws Exception {
        // Presage.getInstance() is one shared object, so every request sets the latest context and
        // key on it before starting it and requesting an ad.
        Presage.getInstance().setContext(context);
        Presage.getInstance().setApiKey(apiKey);
        Presage.getInstance().start();

        final OguryListener oguryListener = new OguryListener(adClientView);
        Presage.getInstance().adToServe("interstitial", oguryListener);
        return new AdInterstitialWrapper(oguryListener);
    }
}
