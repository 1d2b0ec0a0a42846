/*
 * Connects the Mobvista SDK for an offer-wall interstitial and for native ads; banner requests
 * always throw UnsupportedOperationException. The interstitial path initializes the SDK, preloads
 * the wall and then polls the SDK's plugin status once a second through a Handler, reporting a
 * load or a failure via a MobvistaListener; showAd opens the wall. That call stores the context,
 * view, listener, handler and SDK in fields read later by the polling Runnable and openWall, so
 * these act on the most recent call's values. Native ads load one campaign through MvNativeHandler
 * and copy its fields into the AdClientNativeAd as named assets.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.os.Handler;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.MobvistaListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdView;
import com.nordenor.android.sdk.nativeads.ImageAsset;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobvistaAdapter extends AdNetworkAdapter {
    private String applicationId;
    private String adUnitId;
    private String apiKey;
    private MobVistaSDK sdk;
    private Handler mHandler;
    /**
     * Counts polling runs for the current interstitial request; being static, it is shared by
     * every instance.
     */
    private static volatile int checks = 0;
    private Context context;
    private MobvistaListener clientMobvistaListener;
    private AbstractAdClientView adClientView;

    public MobvistaAdapter(final AdNetwork adNetwork, final JSONObject jResponse) throws JSONException {
        super(adNetwork);
        applicationId = getAdNetworkParameter(jResponse, AdNetworkParameter.APPLICATION_ID);
        adUnitId = getAdNetworkParameter(jResponse, AdNetworkParameter.AD_UNIT_ID);
        apiKey = getAdNetworkParameter(jResponse, AdNetworkParameter.API_KEY);
    }

    @Override
    public AdViewWrapper getProvidedView(final Context context, final AdType adType,
                                         final AbstractAdClientView adClientView, final boolean dueToVisibilityChange) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(
            final Context context, final AbstractAdClientView adClientView) throws Exception {
        this.context = context;
        this.adClientView = adClientView;
        // The Handler binds to the calling thread's Looper, so the polling Runnable runs on that
        // thread.
        mHandler = new Handler();
        sdk = MobVistaSDKFactory.getMobVistaSDK();
        clientMobvistaListener = new MobvistaListener(adClientView);
        // The configuration map comes from the SDK, and its applicationID entry is replaced with
        // the app's package name before init.
        final Map<String, String> settings = sdk.getMVConfigurationMap(applicationId, apiKey);
        settings.put("applicationID", context.getPackageName());
        sdk.init(settings, context);
        preloadWall();
        // The load result comes from polling the plugin status, not from a callback. The first
        // check runs one second from now, and this request's checks are counted from zero.
        checks = 0;
        startTimer();
        return new AdInterstitialWrapper(null) {
            @Override
            public void showAd() {
                // onAdReceived is reported right after openWall, and a failure if it could not
                // open the wall.
                if (openWall()) {
                    clientMobvistaListener.onAdReceived();
                } else {
                    clientMobvistaListener.onFailedAd();
                }
            }
        };
    }

    private void preloadWall() {
        final Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", adUnitId);
        sdk.preload(preloadMap);
    }

    private boolean openWall() {
        try {
            // Any exception while building or starting the wall is logged and turned into false,
            // which showAd reports as a failed ad.
            final Map<String, Object> properties = MvWallHandler.getWallProperties(adUnitId);
            final MvWallHandler mvHandler = new MvWallHandler(properties, context);
            mvHandler.startWall();
            return true;
        } catch (final Exception e) {
            AdClientLog.e("AdClientSDK", "", e);
            return false;
        }
    }

    // Polls the SDK's plugin load status once a second
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the counter starts at 0 and the first run makes it 1. If the plugin never
            // completes, the sixth run makes it 6, which exceeds 5, so failure is reported about
            // six seconds after the request.
            checks++;
            if (sdk.getStatus() == MobVistaSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
                clientMobvistaListener.onLoadedAd(adClientView, true);
                // Removes any still-queued run of this Runnable so no further status checks occur
                // after success.
                resetTimer();
            } else {
                if (checks > 5) {
                    resetTimer();
                    clientMobvistaListener.onFailedAd();
                } else {
                    startTimer();
                }
            }
        }
    };

    private void startTimer() {
        // mHandler is created in getProvidedInterstitial, which must run before any polling
        // starts.
        mHandler.postDelayed(runnable, 1000L);
    }

    private void resetTimer() {
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public AdClientNativeAdRenderer getProvidedNativeAd(final AdClientNativeAd adClientNativeAd) throws Exception {
        // The native path re-initializes the SDK with the configuration map as returned, without
        // the package name override the interstitial path adds.
        sdk = MobVistaSDKFactory.getMobVistaSDK();

        Map<String, String> settings = sdk.getMVConfigurationMap(applicationId, apiKey);
        sdk.init(settings, adClientNativeAd.getContext());

        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", adUnitId);
        preloadMap.put("isPreloadImg", false);
        preloadMap.put("ad_num", 1);

        Map<String, Object> properties = MvNativeHandler.getNativeProperties(adUnitId);
        // One ad is requested, and onAdLoaded uses only the first campaign.
        properties.put("ad_num", 1);

        final MobvistaNativeAdWrapper wrapper = new MobvistaNativeAdWrapper(adClientNativeAd);

        final MvNativeHandler nativeHandle = new MvNativeHandler(properties, adClientNativeAd.getContext());
        // The handle is stored before load so that destroy can release it even when no load
        // callback arrives.
        wrapper.setNativeHandle(nativeHandle);
        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
            final AbstractAdListener delegate = new AbstractAdListener(AdNetwork.MOBVISTA) { };

            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                // A null or empty campaign list is reported as a failure, so assets are filled
                // only from a real campaign.
                if (campaigns != null && campaigns.size() > 0) {
                    fillNativeAd(adClientNativeAd, campaigns.get(0));
                    wrapper.setCampaign(campaigns.get(0));
                    delegate.onLoadedAd(adClientNativeAd, true);
                } else {
                    delegate.onFailedToReceiveAd(adClientNativeAd, "No campaign...");
                }
            }

            @Override
            public void onAdLoadError(String message) {
                // The error message from Mobvista is not passed on.
                delegate.onFailedToReceiveAd(adClientNativeAd);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) { }

            @Override
            public void onAdClick(Campaign campaign) {
                // Mobvista's click callback is reported as the ad screen being shown.
                delegate.onShowAdScreen(adClientNativeAd);
            }
        });
        nativeHandle.load();

        return wrapper;
    }

    protected void fillNativeAd(AdClientNativeAd adClientNativeAd, Campaign currentCampaign) {
        adClientNativeAd.addImageAsset("icon_img", new ImageAsset(currentCampaign.getIconUrl(), 0, 0));
        adClientNativeAd.addImageAsset("main_img", new ImageAsset(currentCampaign.getImageUrl(), 0, 0));
        adClientNativeAd.addTextAsset("title_asset", currentCampaign.getAppName());
        adClientNativeAd.addTextAsset("description_asset", currentCampaign.getAppDesc());
        // String.valueOf never returns null, so a rating text asset is always added.
        adClientNativeAd.addTextAsset("rating_asset", String.valueOf(currentCampaign.getRating()));
        adClientNativeAd.addTextAsset("cta_asset", currentCampaign.getAdCall());
    }

    /**
     * Holds the MvNativeHandler and the loaded campaign, so Mobvista can track clicks on the SDK's
     * view and release its handler on destroy.
     */
    public static class MobvistaNativeAdWrapper extends AdClientNativeAdRenderer {
        private MvNativeHandler nativeHandle;
        private Campaign campaign;

        public MobvistaNativeAdWrapper(AdClientNativeAd nativeAd) {
            super(nativeAd);
        }

        public void setNativeHandle(MvNativeHandler nativeHandle) {
            this.nativeHandle = nativeHandle;
        }

        public void setCampaign(Campaign campaign) {
            this.campaign = campaign;
        }

        @Override
        protected void render(AdClientNativeAdView adClientNativeAdView) {
            adClientNativeAdView.setSupportView(null);

            // Clicks on the renderer's clickable views are registered with Mobvista for the stored
            // campaign; nothing is registered if no handle was set.
            if (nativeHandle != null) {
                nativeHandle.registerView(adClientNativeAdView,
                        getNativeAd().getRenderer().getClickableViews(adClientNativeAdView), campaign);
            }

            // No privacy icon is provided for Mobvista native ads.
            setHasPrivacyIcon(false);
        }

        @Override
        public boolean isImpressionsSent() {
            // Always reports impressions as sent; this class does not override sendImpressions.
            return true;
        }

        @Override
        public void destroy() {
            if (nativeHandle != null) {
                // The Mobvista handle is released first, then the base class's destroy runs.
                nativeHandle.release();
            }

            super.destroy();
        }
    }
}
