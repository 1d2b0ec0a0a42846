/*
 * Connects the MobFox SDK for banners and interstitials, using the inventory hash read from the
 * server response. Each method builds the MobFox object, attaches a listener that reports results
 * to the AbstractAdClientView, starts loading and returns a wrapper. The wrappers pass pause and
 * resume to MobFox after the base class has handled them, and the interstitial wrapper shows the
 * ad from showAd. No native ad method is overridden here.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nordenor.android.sdk.listeners.MobFoxBannerListener;
import com.nordenor.android.sdk.listeners.MobFoxInterstitialListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.interstitialads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

public class MobFoxAdapter extends AdNetworkAdapter {
    private final String inventoryHash;

    public MobFoxAdapter(final AdNetwork adNetwork, final JSONObject jResponse) throws JSONException {
        super(adNetwork);
        // Any JSONException raised while reading the inventory hash propagates, so no adapter is
        // built without it.
        inventoryHash = getAdNetworkParameter(jResponse, AdNetworkParameter.INVENTORY_HASH);
    }

    @Override
    public AdViewWrapper getProvidedView(final Context context, final AdType adType, final AbstractAdClientView adClientView,
                                         final boolean dueToVisibilityChange) throws Exception {
        // The banner is constructed with adType's getWidth and getHeight, while its layout size
        // below uses the pixel values for adClientView.
        final Banner banner = new Banner(context, adType.getWidth(), adType.getHeight());
        // The layout params give the banner's size in pixels and centre it in a RelativeLayout
        // parent.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adType.getPxWidth(adClientView), adType.getPxHeight(adClientView));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        banner.setLayoutParams(layoutParams);
        // Load results reach adClientView through this listener, not through the returned wrapper.
        banner.setListener(new MobFoxBannerListener(adClientView));
        banner.setInventoryHash(inventoryHash);
        banner.load();
        return new AdViewWrapper(banner) {
            @Override
            public void pause() {
                // The base pause runs first, then the MobFox banner is paused; resume keeps the
                // same order.
                super.pause();
                banner.onPause();
            }

            @Override
            public void resume() {
                super.resume();
                banner.onResume();
            }
        };
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context,
                                                         final AbstractAdClientView adClientView) throws Exception {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setListener(new MobFoxInterstitialListener(adClientView));
        interstitialAd.setInventoryHash(inventoryHash);
        // Loading starts immediately, but the interstitial appears only when showAd is called on
        // the wrapper.
        interstitialAd.load();
        return new AdInterstitialWrapper(interstitialAd) {
            @Override
            public void showAd() {
                // The base showAd runs before the MobFox interstitial is shown.
                super.showAd();
                interstitialAd.show();
            }

            @Override
            public void pause() {
                super.pause();
                // Pause and resume follow the same base-first order as the banner wrapper.
                interstitialAd.onPause();
            }

            @Override
            public void resume() {
                super.resume();
                interstitialAd.onResume();
            }
        };
    }
}
