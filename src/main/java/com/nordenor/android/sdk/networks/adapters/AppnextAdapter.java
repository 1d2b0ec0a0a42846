/*
 * Adapts the Appnext SDK to the ad client's adapter interface, serving interstitials and native
 * ads but not banner views. The constructor reads the placement and picks a full-screen video or a
 * plain interstitial from the server JSON. getProvidedInterstitial starts loading at once and
 * returns a wrapper whose showAd displays the loaded ad. getProvidedNativeAd requests ten ads,
 * takes the first one not on a block list, copies its fields into named assets and attaches it to
 * an AppnextNativeAd renderer that reports clicks and impressions. AppnextBlockList keeps
 * timestamped banner IDs in two SharedPreferences files, one written on load and one on show, so a
 * banner is skipped for about 120 minutes.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.AppnextListener;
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
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppnextAdapter extends AdNetworkAdapter {

    /**
     * Placement read from the server response; it is passed to the FullScreenVideo, Interstitial
     * and AppnextAPI objects this adapter creates.
     */
    private String placementId;
    /**
     * Fixed at construction; it decides which Appnext class getProvidedInterstitial builds for
     * every request on this adapter.
     */
    private final InterstitialType interstitialType;

    public AppnextAdapter(AdNetwork adNetwork, JSONObject jsonResponse)
            throws JSONException {
        super(adNetwork);

        this.placementId = getAdNetworkParameter(jsonResponse, AdNetworkParameter.PLACEMENT_ID);

        // The type key is optional: a missing key defaults to INTERSTITIAL, and the value is
        // upper-cased with Locale.US so that "video" or "Video" still match.
        String interstitialTypeName = jsonResponse.optString(AdNetworkParameter.APPNEXT_INTERSTITIAL_TYPE.getKey(), InterstitialType.INTERSTITIAL.name()).toUpperCase(Locale.US);
        // Only an exact VIDEO match selects video; any other string, such as "banner" or an empty
        // value, falls back to INTERSTITIAL instead of failing construction.
        this.interstitialType = interstitialTypeName.equals(InterstitialType.VIDEO.name()) ? InterstitialType.VIDEO : InterstitialType.INTERSTITIAL;
    }

    @Override
    public AdViewWrapper getProvidedView(final Context context, AdType adType, final AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        // Banner views are not offered by this adapter; a caller asking for one gets an
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView) throws Exception {
        // One listener takes the load, click, error, close and open callbacks of the Appnext ad
        // and is also the wrapper's listener, so all events reach adClientView through it.
        final AppnextListener listener = new AppnextListener(adClientView);
        AdInterstitialWrapper interstitial;
        switch(interstitialType) {
            case VIDEO:
                final FullScreenVideo fullScreenVideo = new FullScreenVideo(context, placementId);
                fullScreenVideo.setOnAdLoadedCallback(listener);
                fullScreenVideo.setOnAdClickedCallback(listener);
                fullScreenVideo.setOnAdErrorCallback(listener);
                fullScreenVideo.setOnAdClosedCallback(listener);
                fullScreenVideo.setOnAdOpenedCallback(listener);
                // Loading starts here, before the wrapper is returned; showAd later only displays
                // what has been loaded.
                fullScreenVideo.loadAd();

                interstitial = new AdInterstitialWrapper(listener) {
                    @Override
                    public void showAd() {
                        // Display is also gated on supportSrcManager for this network; when that
                        // check fails, the listener reports a failure to adClientView instead of
                        // showing the ad.
                        if(fullScreenVideo != null && supportSrcManager.isSupported(context, adNetwork))
                            fullScreenVideo.showAd();
                        else
                            listener.onFailedToReceiveAd(adClientView,
                                    "Error displaying interstitial ad");
                    }
                };
                break;
            case INTERSTITIAL:
                final Interstitial interstitialNextAppAd = new Interstitial(context , placementId );
                interstitialNextAppAd.setOnAdLoadedCallback(listener);
                interstitialNextAppAd.setOnAdClickedCallback(listener);
                interstitialNextAppAd.setOnAdErrorCallback(listener);
                interstitialNextAppAd.setOnAdClosedCallback(listener);
                interstitialNextAppAd.setOnAdOpenedCallback(listener);
                // Same sequence as the video branch: all five callbacks are set before loadAd so
                // no early event is missed.
                interstitialNextAppAd.loadAd();

                interstitial = new AdInterstitialWrapper(listener) {
                    @Override
                    public void showAd() {
                        // Same gate as the video branch, applied to the plain interstitial.
                        if(interstitialNextAppAd != null && supportSrcManager.isSupported(context, adNetwork))
                            interstitialNextAppAd.showAd();
                        else
                            listener.onFailedToReceiveAd(adClientView,
                                    "Error displaying interstitial ad");
                    }
                };
                break;
            default:
                // Both enum values are handled above; this branch only keeps interstitial
                // definitely assigned.
                interstitial = null;
        }
        return interstitial;
    }

    @Override
    public AdClientNativeAdRenderer getProvidedNativeAd(final AdClientNativeAd adClientNativeAd) throws Exception {
        // The renderer is returned at once, before any ad exists; onAdsLoaded fills in its ad
        // later, on success only.
        final AppnextNativeAd appnextNativeAd = new AppnextNativeAd(adClientNativeAd);
        final AppnextAPI appnextAPI = new AppnextAPI(adClientNativeAd.getContext(), placementId);
        // Attached at once, so destroy releases the API even when no ad is loaded.
        appnextNativeAd.setAppnextAPI(appnextAPI);
        appnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {
            // Anonymous listener tagged APPNEXT that forwards the load result for adClientNativeAd
            // to the ad client.
            AbstractAdListener delegate = new AbstractAdListener(AdNetwork.APPNEXT) {};

            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> ads) {
                // Expired lists are purged first, so entries older than the block window do not
                // exclude ads in the loop below.
                AppnextBlockList.checkAll(adClientNativeAd.getContext());

                AppnextAd finalAd = null;
                if(ads != null && ads.size() > 0) {
                    // Picks the first ad, in Appnext's order, whose banner ID is on neither list;
                    // for example, with ads A, B and C where A was shown 30 minutes ago, B is
                    // chosen and C is never looked at.
                    for (int i = 0; i < ads.size(); i++) {
                        AppnextAd ad = ads.get(i);
                        if (!AppnextBlockList.isInBlockAllLists(adClientNativeAd.getContext(), ad)) {
                            finalAd = ad;
                            // Recorded as loaded with logging on, so a further load within 120
                            // minutes skips this banner and moves on to another.
                            AppnextBlockList.addToLoaded(adClientNativeAd.getContext(), finalAd, false);
                            break;
                        }
                    }

                    if(finalAd != null) {
                        // Image sizes are passed as 0 by 0, and the call-to-action text below is
                        // fixed to INSTALL instead of coming from the ad.
                        adClientNativeAd.addImageAsset("icon_img", new ImageAsset(finalAd.getImageURL(), 0, 0));
                        adClientNativeAd.addImageAsset("main_img", new ImageAsset(finalAd.getWideImageURL(), 0, 0));
                        adClientNativeAd.addTextAsset("title_asset", finalAd.getAdTitle());
                        adClientNativeAd.addTextAsset("subtitle_asset", finalAd.getCategories());
                        adClientNativeAd.addTextAsset("description_asset", finalAd.getAdDescription());
                        adClientNativeAd.addTextAsset("rating_asset", finalAd.getStoreRating());
                        adClientNativeAd.addTextAsset("advertiser_asset", finalAd.getStoreDownloads());
                        adClientNativeAd.addTextAsset("cta_asset", "INSTALL");

                        // The ad is attached only on success. Until then sendImpressions does
                        // nothing and clicks are ignored.
                        appnextNativeAd.setAd(finalAd);
                        delegate.onLoadedAd(adClientNativeAd, true);

                    } else
                        delegate.onFailedToReceiveAd(adClientNativeAd);

                } else {
                    // A null or empty list ends here, and a list in which every ad is blocked ends
                    // in the same failure callback above.
                    delegate.onFailedToReceiveAd(adClientNativeAd);
                }
            }

            @Override
            public void onError(String error) {
                // Load errors become a plain failure; the Appnext error text is not forwarded.
                delegate.onFailedToReceiveAd(adClientNativeAd);
            }
        });

        AppnextAdRequest appnextAdRequest = new AppnextAdRequest();
        // Asking for ten ads gives the block-list filter up to ten candidates; if all of them are
        // blocked, the load fails.
        appnextAdRequest.setCount(10);
        appnextAPI.loadAds(appnextAdRequest);

        return appnextNativeAd;
    }

    /**
     * Renderer that holds the AppnextAPI from creation and the chosen ad once loaded; clicks and
     * impressions need both, and destroy releases the API.
     */
    private class AppnextNativeAd extends AdClientNativeAdRenderer {

        private AppnextAPI appnextAPI;
        private AppnextAd ad;

        public AppnextNativeAd(AdClientNativeAd nativeAd) {
            super(nativeAd);
        }

        public void setAppnextAPI(AppnextAPI appnextAPI) {
            this.appnextAPI = appnextAPI;
        }

        public void setAd(AppnextAd ad) {
            this.ad = ad;
        }

        @Override
        public void destroy() {
            if(appnextAPI != null) {
                // finish releases the Appnext API; clearing the field turns later destroy calls,
                // clicks and impressions into no-ops.
                appnextAPI.finish();
                appnextAPI = null;
            }

            super.destroy();
        }

        @Override
        protected void render(final AdClientNativeAdView adClientNativeAdView) {
            adClientNativeAdView.setSupportView(null);
            // Marks the ad as loaded again with logging muted, which moves its timestamp so the
            // load block counts from display time.
            AppnextBlockList.addToLoaded(getNativeAd().getContext(), ad, true);

            // The store-opened callback is set just before the click is reported, so
            // onShowAdScreen fires when Appnext opens the store for this ad.
            getNativeAd().getRenderer().setOnClickListener(adClientNativeAdView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(appnextAPI != null) {
                        appnextAPI.setOnAdOpenedListener(new AppnextAPI.OnAdOpened() {
                            @Override
                            public void storeOpened() {
                                AbstractAdListener delegate = new AbstractAdListener(AdNetwork.APPNEXT) {};
                                delegate.onShowAdScreen(nativeAd);
                            }

                            @Override
                            public void onError(String error) {
                            }
                        });
                        if(ad != null)
                            appnextAPI.adClicked(ad);
                    }
                }
            });

            // Appnext ads here carry no privacy icon asset, unlike adapters that add one.
            setHasPrivacyIcon(false);
        }

        @Override
        public void sendImpressions(AdClientNativeAdView adClientNativeAdView) {
            // Needs both an API that has not been destroyed and a loaded ad; otherwise nothing is
            // sent or recorded.
            if(appnextAPI != null && ad != null) {
                AppnextBlockList.addToLoaded(getNativeAd().getContext(), ad, true);
                // Purges the shown file if its last update is over 120 minutes old, before the
                // shown check below reads it.
                AppnextBlockList.checkShowed(getNativeAd().getContext());
                appnextAPI.adImpression(ad);
                setImpressionsSent(false);
                // adReceivedCallback fires only on the first impression of a banner within the
                // block window; a repeat impression still reaches Appnext through adImpression but
                // is not reported again.
                if (!AppnextBlockList.isInBlockListShowed(getNativeAd().getContext(), ad)) {
                    AppnextBlockList.addToSowed(getNativeAd().getContext(), ad);
                    getNativeAd().adReceivedCallback();
                }
            }
        }
    }

    /**
     * Two timestamped lists in private SharedPreferences, keyed by banner ID: one written when an
     * ad is loaded, one when it is shown, each with a last-update key. A lookup drops a single
     * entry older than 120 minutes, and a check clears a whole file when its last update is older
     * than that.
     */
    private static class AppnextBlockList {
        private static final String PREFS_NAME_LOADED = "AppnextSupport_loaded_prefs";
        private static final String PREFS_NAME_SHOWED = "AppnextSupport_showed_prefs";
        private static final String KEY_LAST_UPDATE_LOADED = "last_update_loaded";
        private static final String KEY_LAST_UPDATE_SHOWED = "last_update_showed";
        private static final int MINUTES_TO_LOAD_BLOCK = 120;
        private static final int MINUTES_TO_SHOW_BLOCK = 120;
        /**
         * Guards all list reads and writes; checkAll also synchronizes on the class, while each
         * step inside it takes this lock.
         */
        private static final Object lock = new Object();

        private static SharedPreferences getPrefs(Context context, String name) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        static synchronized void checkAll(Context context) {
            checkLoaded(context);
            checkShowed(context);
        }

        static boolean isInBlockAllLists(Context context, AppnextAd ad) {
            return isInBlockListShowed(context, ad) || isInBlockListLoaded(context, ad);
        }

        /**
         * Load banner to block
         */
        static void addToLoaded(Context context, AppnextAd ad, boolean mute) {
            synchronized (lock) {
                long currentTime = System.currentTimeMillis();
                // The banner ID maps to its load time and KEY_LAST_UPDATE_LOADED to the latest
                // write; commit writes synchronously, and its result only gates the log line.
                boolean status = getPrefs(context, PREFS_NAME_LOADED).edit().
                        putLong(ad.getBannerID(), currentTime).
                        putLong(KEY_LAST_UPDATE_LOADED, currentTime).
                        commit();

                if(!mute && status)
                    AdClientLog.d("AdClientSDK",
                            "Appnext native ad load blocking [b_id]:" + ad.getBannerID() +
                                    ", [c_id]:" + ad.getCampaignID() + " title:" + ad.getAdTitle(), null);

            }
        }

        /**
         * Removing also moves the last-update time, which postpones the whole-file clear in
         * checkLoaded.
         */
        static void removeFromLoaded(Context context, AppnextAd ad) {
            synchronized (lock) {
                long currentTime = System.currentTimeMillis();
                getPrefs(context, PREFS_NAME_LOADED).edit().
                        remove(ad.getBannerID()).
                        putLong(KEY_LAST_UPDATE_LOADED, currentTime).
                        commit();
            }
        }

        static void checkLoaded(Context context) {
            synchronized (lock) {
                SharedPreferences prefs = getPrefs(context, PREFS_NAME_LOADED);
                if (prefs.contains(KEY_LAST_UPDATE_LOADED)) {
                    long currentTime = System.currentTimeMillis();
                    long lastUpdate = prefs.getLong(KEY_LAST_UPDATE_LOADED, 0);
                    if (lastUpdate > 0) {
                        long difference = (currentTime - lastUpdate);
                        // convert truncates to whole minutes and the test is strictly greater, so
                        // a last write 120.9 minutes ago keeps the file while one 121 minutes ago
                        // clears it.
                        if (TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS) > MINUTES_TO_LOAD_BLOCK) {
                            // clear also removes KEY_LAST_UPDATE_LOADED, so until the next write
                            // the contains test fails and this check is skipped.
                            boolean status = prefs.edit().clear().commit();
                            AdClientLog.d("AdClientSDK",
                                    "Appnext native ad load blocking cleared: " + status, null);
                        }
                    }
                }
            }
        }

        /**
         * Returns true only while the banner's entry is at most 120 whole minutes old; an older
         * entry is removed and false returned, and a missing entry or one stored as 0 also gives
         * false.
         */
        static boolean isInBlockListLoaded(Context context, AppnextAd ad) {
            synchronized (lock) {
                SharedPreferences prefs = getPrefs(context, PREFS_NAME_LOADED);
                if (prefs.contains(ad.getBannerID())) {
                    long currentTime = System.currentTimeMillis();
                    long lastUpdate = prefs.getLong(ad.getBannerID(), 0);

                    if (lastUpdate > 0) {
                        long difference = (currentTime - lastUpdate);
                        if (TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS) > MINUTES_TO_LOAD_BLOCK) {
                            // removeFromLoaded takes lock again; Java monitors are reentrant, so
                            // the nested call does not block.
                            removeFromLoaded(context, ad);
                        } else {
                            AdClientLog.d("AdClientSDK",
                                    "Appnext native ad load blocked [b_id]:" + ad.getBannerID() +
                                            ", [c_id]:" + ad.getCampaignID() + " title:" +
                                            ad.getAdTitle(), null);
                            return true;
                        }
                    }
                }
                return false;
            }
        }

        /**
         * Show banner to block
         */
        static void addToSowed(Context context, AppnextAd ad) {
            // Same layout as addToLoaded but in the shown file; it is called from sendImpressions
            // and logs whenever the commit succeeds.
            synchronized (lock) {
                long currentTime = System.currentTimeMillis();
                boolean status = getPrefs(context, PREFS_NAME_SHOWED).edit().
                        putLong(ad.getBannerID(), currentTime).
                        putLong(KEY_LAST_UPDATE_SHOWED, currentTime).
                        commit();

                if(status)
                    AdClientLog.d("AdClientSDK",
                            "Appnext native ad show blocking [b_id]:" + ad.getBannerID() +
                                    ", [c_id]:" + ad.getCampaignID() + " title:" + ad.getAdTitle(), null);
            }
        }

        /**
         * Mirrors removeFromLoaded for the shown file, also moving its last-update time.
         */
        static void removeFromShowed(Context context, AppnextAd ad) {
            synchronized (lock) {
                long currentTime = System.currentTimeMillis();
                getPrefs(context, PREFS_NAME_SHOWED).edit().
                        remove(ad.getBannerID()).
                        putLong(KEY_LAST_UPDATE_SHOWED, currentTime).
                        commit();
            }
        }

        static void checkShowed(Context context) {
            synchronized (lock) {
                SharedPreferences prefs = getPrefs(context, PREFS_NAME_SHOWED);
                if (prefs.contains(KEY_LAST_UPDATE_SHOWED)) {
                    long currentTime = System.currentTimeMillis();
                    long lastUpdate = prefs.getLong(KEY_LAST_UPDATE_SHOWED, 0);
                    if (lastUpdate > 0) {
                        long difference = (currentTime - lastUpdate);
                        // Same whole-minute, strictly-greater rule as checkLoaded, applied to the
                        // shown file.
                        if (TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS) > MINUTES_TO_SHOW_BLOCK) {
                            boolean status = prefs.edit().clear().commit();
                            AdClientLog.d("AdClientSDK",
                                    "Appnext native ad load blocking cleared: " + status, null);
                        }
                    }
                }
            }
        }

        /**
         * Same rule as isInBlockListLoaded on the shown file; a shown banner is skipped at load
         * time through isInBlockAllLists and is not reported again by sendImpressions.
         */
        static boolean isInBlockListShowed(Context context, AppnextAd ad) {
            synchronized (lock) {
                SharedPreferences prefs = getPrefs(context, PREFS_NAME_SHOWED);
                if (prefs.contains(ad.getBannerID())) {
                    long currentTime = System.currentTimeMillis();
                    long lastUpdate = prefs.getLong(ad.getBannerID(), 0);

                    if (lastUpdate > 0) {
                        long difference = (currentTime - lastUpdate);
                        if (TimeUnit.MINUTES.convert(difference, TimeUnit.MILLISECONDS) > MINUTES_TO_SHOW_BLOCK) {
                            removeFromShowed(context, ad);
                        } else {
                            AdClientLog.d("AdClientSDK",
                                    "Appnext native ad show blocked [b_id]:" + ad.getBannerID() +
                                            ", [c_id]:" + ad.getCampaignID() + " title:" +
                                            ad.getAdTitle(), null);
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }

    /**
     * Parsed case-insensitively from the server's APPNEXT_INTERSTITIAL_TYPE value, with
     * INTERSTITIAL as the fallback.
     */
    public enum InterstitialType {
        VIDEO,
        INTERSTITIAL
    }
}
