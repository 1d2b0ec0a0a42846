/*
 * Adapts the Avocarrot custom SDK for native ads only; banner and interstitial requests throw
 * UnsupportedOperationException. getProvidedNativeAd starts a load and returns an
 * AvocarrotNativeAd at once. When the first model arrives, its fields become named assets and the
 * SDK object and model are attached to the renderer, which then binds the view through Avocarrot
 * and routes clicks to it. Avocarrot's own impression and click callbacks are forwarded to the ad
 * client's listener.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdView;
import com.nordenor.android.sdk.nativeads.ImageAsset;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.CustomModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AvocarrotAdapter extends AdNetworkAdapter {

    private String apiKey;
    private String placementId;

    public AvocarrotAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
        super(adNetwork);

        // Both values come from the server response and are passed unchanged to AvocarrotCustom
        // for every native load.
        apiKey = getAdNetworkParameter(jsonResponse, AdNetworkParameter.API_KEY);
        placementId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.PLACEMENT_ID);
    }

    @Override
    public AdViewWrapper getProvidedView(Context context, AdType type, AbstractAdClientView adClientView, boolean dueToVisibilityChange) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(Context context, AbstractAdClientView adClientView) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public AdClientNativeAdRenderer getProvidedNativeAd(final AdClientNativeAd adClientNativeAd) throws Exception {
        // The context is cast to Activity, so a native ad built on any other context fails here
        // with ClassCastException.
        final AvocarrotCustom avocarrotCustom = new AvocarrotCustom((Activity) adClientNativeAd.getContext(), apiKey, placementId);
        final AvocarrotNativeAd wrapper = new AvocarrotNativeAd(adClientNativeAd);
        final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.AVOCARROT) {};
        avocarrotCustom.setListener(new AvocarrotCustomListener() {

            @Override
            public void onAdLoaded(List<CustomModel> list) {
                super.onAdLoaded(list);
                // Only the first model is used; one without impression URLs counts as a failure,
                // leaving the renderer without a model so render draws nothing.
                if(list != null && list.size() > 0) {
                    final CustomModel customModel = list.get(0);
                    if(customModel.getImpressionUrls() != null && customModel.getImpressionUrls().size() > 0) {
                        fillNativeAd(adClientNativeAd, customModel);
                        // The SDK object and model are attached only on success; render checks
                        // both before binding.
                        wrapper.setAvocarrotCustom(avocarrotCustom);
                        wrapper.setCustomModel(customModel);
                        delegate.onLoadedAd(adClientNativeAd, true);
                    } else
                        delegate.onFailedToReceiveAd(adClientNativeAd, "No ImpressionUrls");
                } else
                    delegate.onFailedToReceiveAd(adClientNativeAd, "No ads");
            }

            @Override
            public void onAdError(AdError adError) {
                super.onAdError(adError);
                // A null AdError is reported with a null message instead of throwing.
                delegate.onFailedToReceiveAd(adClientNativeAd, adError != null ? adError.toString() : null);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Avocarrot reports the click itself, and it is forwarded as a shown ad screen.
                delegate.onShowAdScreen(adClientNativeAd);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Impressions come from Avocarrot's callback: the renderer is marked sent and the
                // client is told the ad was received, which leaves sendImpressions nothing to do.
                wrapper.setImpressionsSent(true);
                delegate.onReceivedAd(adClientNativeAd);
            }
        });
        avocarrotCustom.loadAd();
        return wrapper;
    }

    private void fillNativeAd(AdClientNativeAd adClientNativeAd, final CustomModel customModel) {
        adClientNativeAd.addImageAsset("icon_img", new ImageAsset(customModel.getIconUrl(), 0, 0));
        adClientNativeAd.addImageAsset("main_img", new ImageAsset(customModel.getImageUrl(), 0, 0));
        adClientNativeAd.addTextAsset("title_asset", customModel.getTitle());
        adClientNativeAd.addTextAsset("description_asset", customModel.getDescription());
        adClientNativeAd.addTextAsset("rating_asset", String.valueOf(customModel.getRating()));
        adClientNativeAd.addTextAsset("cta_asset", customModel.getCTAText());

        // The AdChoices icon is stored as an extra image asset so render can find its view by this
        // key and attach the click-through.
        adClientNativeAd.addImageAsset("privacy_icon_img_asset", new ImageAsset(customModel.getAdChoices().getIconUrl(), 0, 0));
    }

    class AvocarrotNativeAd extends AdClientNativeAdRenderer {

        private AvocarrotCustom avocarrotCustom;
        private CustomModel customModel;

        public AvocarrotNativeAd(AdClientNativeAd nativeAd) {
            super(nativeAd);
        }

        public void setAvocarrotCustom(AvocarrotCustom avocarrotCustom) {
            this.avocarrotCustom = avocarrotCustom;
        }

        public void setCustomModel(CustomModel model) {
            this.customModel = model;
        }

        @Override
        protected void render(final AdClientNativeAdView adClientNativeAdView) {
            if(avocarrotCustom != null && customModel != null) {
                adClientNativeAdView.setSupportView(null);
                // The support view is cleared, then Avocarrot binds the model to the whole native
                // ad view.
                avocarrotCustom.bindView(customModel, adClientNativeAdView, null);

                getNativeAd().getRenderer().setOnClickListener(adClientNativeAdView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks on the ad view go to Avocarrot's handleClick, which leads to the
                        // onAdClicked callback above.
                        avocarrotCustom.handleClick(customModel);
                    }
                });

                // If the layout has a view for the privacy asset, tapping it opens the AdChoices
                // redirection URL with an ACTION_VIEW intent started from the native ad's context.
                final ImageView imgView = (ImageView) getNativeAd().getRenderer().getViewByKey(adClientNativeAdView, "privacy_icon_img_asset");
                if (imgView != null) {
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customModel.getAdChoices().getRedirectionUrl()));
                            nativeAd.getContext().startActivity(intent);
                        }
                    });
                }
                // The privacy icon is declared only when a model was bound; a renderer that never
                // loaded reports none.
                setHasPrivacyIcon(true);
            }
        }

        @Override
        public void sendImpressions(AdClientNativeAdView adClientNativeAdView) {
            //empty implementation
        }
    }
}
