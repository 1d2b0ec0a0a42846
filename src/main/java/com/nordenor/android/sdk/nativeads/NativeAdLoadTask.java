/*
 * Requests one native ad from the server and routes the reply to the associated native ad. A
 * "native" reply marks the ad loaded. An "appNetwork" reply resolves an AdNetwork, initializes it,
 * builds its support and posts mounting of the renderer. An "error" reply or unknown type sends a
 * no-impression and reports failure. An empty reply, a non-JSON reply and most network setup
 * failures exclude the current banner and post rushForNextAd. Every callback to the ad either is
 * called directly on the running thread or goes through nativeAd.postRunnable, and the ad is the
 * only state the steps share.
 */
package com.nordenor.android.sdk.nativeads;

import android.os.Build;
import android.util.Log;

import com.nordenor.android.sdk.managers.HttpFacade;
import com.nordenor.android.sdk.managers.RequestParamsManager;
import com.nordenor.android.sdk.networks.AdNetworkSupport;
import com.nordenor.android.sdk.statistics.StatisticEvent;
import com.nordenor.android.sdk.synchronization.SynchronizationHelper;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.util.Util;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents load ad request
 * and is responsible for handing the results
 * received from the request to the native ad
 * or to the matching ad network support.
 */
public class NativeAdLoadTask implements Runnable {

    private AdClientNativeAd nativeAd;
    private com.nordenor.android.sdk.managers.AdNetworkInitializer adNetworkInitializer = new com.nordenor.android.sdk.managers.AdNetworkInitializer();

    /**
     * Creates new instance of this task associated with provided native ad.
     * @param ad native ad to associate with the task
     */
    public NativeAdLoadTask(AdClientNativeAd ad){
        this.nativeAd = ad;
    }

    @Override
    public void run() {
        // The statistics key and forced banner id are set first, so any error tracked later in
        // this run carries them.
        nativeAd.getStatisticWorker().setKey((String) nativeAd.getParamParser().getParams().get(ParamsType.KEY));
        nativeAd.getStatisticWorker().setBannerId((String) nativeAd.getParamParser().getParams().get(ParamsType.ADSERVING_FORCE_BANNER_ID));

        final String connectionParams = Util.getConnectionParamsIfOnline(nativeAd.getContext());
        // With no connection the load fails. No request is made and no next ad is
        // requested.
        if (connectionParams == null) {
            nativeAd.adFailedToReceiveCallback(Log.WARN, "No network connection detected.", null, true);
        } else {
            // The URL is the ad's own request URL, then "&" and the connection params, then
            // whatever RequestParamsManager appends.
            final String url = buildRequestUrl(connectionParams);
            try {
                final String response = executeRequest(url);
                final JSONObject jsonResponse = Util.testJSON(response);
                // The log state is posted rather than called here. The raw text is shown when the
                // reply is not JSON.
                nativeAd.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        nativeAd.notifyLogState(jsonResponse == null ? response : jsonResponse.toString());
                    }
                });
                // Clears any support network from an earlier load before the reply is parsed. Only
                // the appNetwork path sets it again.
                nativeAd.setSupportAdNetwork(null);
                // An empty or non-JSON response fails, excludes the current banner and
                // moves on to the next ad. An "error" response or an unknown type sends no
                // impression and does not move on.
                if (response.length() > 0 && jsonResponse != null) {
                    AdClientLog.d("AdClientSDK", "Response: " + response, null);
                    nativeAd.parseResponse(jsonResponse);
                    // The banner id is refreshed after parseResponse, because the parsed reply
                    // sets it.
                    nativeAd.getStatisticWorker().setBannerId(String.valueOf(nativeAd.getBannerId()));
                    if (nativeAd.getResponseType().equals("error")) {
                        SynchronizationHelper.sendNoImpression(nativeAd);
                        nativeAd.adFailedToReceiveCallback(Log.ERROR, nativeAd.getErrorMessage(), null, true);
                    } else if (nativeAd.getResponseType().equals("native")) {
                        nativeAd.setAdLoaded(true);
                        nativeAd.adLoadingCallback("Ad loaded successful");
                    } else if (nativeAd.getResponseType().equals("appNetwork")) {
                        loadAdNetwork(nativeAd.getAdNetworkName());
                    } else {
                        SynchronizationHelper.sendNoImpression(nativeAd);
                        nativeAd.adFailedToReceiveCallback(Log.ERROR, "Unknown response type from server: " + nativeAd.getResponseType(), null, true);
                    }
                } else {
                    nativeAd.adFailedToReceiveCallback(Log.DEBUG, "Empty response received from " + url, null, false);
                    nativeAd.excludeCurrentBanner();
                    requestNextAd();
                }
            } catch (Throwable t) {
                // A message containing "timed out" is tracked as error 009. Every other throwable,
                // including one with a null message, is tracked as error 007. This catch also
                // covers failures thrown while parsing or dispatching the reply.
                if (t.getMessage() != null && t.getMessage().contains("timed out")) {
                    nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_009, t.getMessage());
                } else {
                    nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_007, t.getMessage());
                }
                SynchronizationHelper.sendNoImpression(nativeAd);
                nativeAd.adFailedToReceiveCallback(Log.ERROR, "Cannot perform get request to " + url, t, true);
            }
        }
    }

    /**
     * Prepares request url
     * @param connectionParams additional params which should be added to url
     * @return built request url
     */
    private String buildRequestUrl(final String connectionParams){
        // The connection params are joined with "&" after the ad's base request URL, and
        // RequestParamsManager then appends to the same builder.
        final StringBuilder sb = new StringBuilder(nativeAd.buildRequestUrl());
        sb.append("&").append(connectionParams);
        RequestParamsManager.appendParams(nativeAd.getContext(), sb);

        return sb.toString();
    }

    /**
     * Executes request and returns response
     * @param url url to request
     * @return response received
     * @throws IOException on connection error or any I/O issues
     */
    private String executeRequest(final String url) throws IOException{
        AdClientLog.d("AdClientSDK", "Reloading " + url, null);
        nativeAd.getStatisticWorker().trackEvent(nativeAd.getContext(), StatisticEvent.STATISTIC_AD_REQUEST);

        final HttpGet httpGet = new HttpGet(url);
        // The screen size headers are always sent as 0 by 0.
        final int width = 0;
        final int height = 0;
        httpGet.addHeader("X-Screen-Width", String.valueOf(width));
        httpGet.addHeader("X-Screen-Height", String.valueOf(height));
        final String packageName = nativeAd.getContext().getPackageName();
        httpGet.addHeader("X-Requested-With", packageName);
        httpGet.addHeader("Accept", "application/json");

        // The request runs with the application context rather than the ad's own context.
        return HttpFacade.execute(nativeAd.getContext().getApplicationContext(), httpGet);
    }

    private void loadAdNetwork(final String adNetworkString){
        AdNetwork adNetwork = null;

        try {
            // Enum.valueOf throws for an unknown name and for a null name. A non-null unknown name
            // fails, excludes the banner and moves on. A null name is logged, tracked as error 006
            // unless the message mentions a missing AD_NETWORK value, and then falls through to
            // the null-network branch below.
            adNetwork = AdNetwork.valueOf(adNetworkString);
            nativeAd.setSupportAdNetwork(adNetwork);

        } catch (Exception ex) {
            if (adNetworkString != null) {
                final String message = "Unknown Ad Source: " + adNetworkString;
                AdClientLog.w("AdClientSDK", message, null);
                nativeAd.adFailedToReceiveCallback(Log.ERROR, message, null, false);
                nativeAd.excludeCurrentBanner();
                requestNextAd();

                return;
            }else{
                AdClientLog.e("AdClientSDK", ex == null ? "Unknown error" : ex.getMessage(), ex);

                if (!ex.getMessage().contains("No value for AD_NETWORK")) {
                    nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_006, ex == null ? "" : ex.getMessage());
                }
            }
        }

        try {
            if (adNetwork != null) {
                AdClientLog.d("AdClientSDK", "Response from mobile advertising network", null);
                // The network is used only when the device API level is at least its minimum;
                // otherwise it is excluded and the next ad is requested.
                if (adNetwork.getMinApiLevel() <= Build.VERSION.SDK_INT) {
                    try {
                        // Anything thrown during init or support creation is caught here, so it is
                        // reported, the banner is excluded and the next ad is requested.
                        initAdNetwork(adNetwork, nativeAd.getResponseJson());
                    } catch (Throwable t) {
                        AdClientLog.e("AdClientSDK", t.getMessage(), t);
                        nativeAd.adFailedToReceiveCallback(Log.ERROR, "Error while init network " + adNetworkString, t, false);
                        nativeAd.excludeCurrentBanner();
                        requestNextAd();
                    }

                } else {
                    final String msg = "Required API level for " + adNetwork.name() +
                            " is " + adNetwork.getMinApiLevel() + " found " + Build.VERSION.SDK_INT
                            + ".Excluding Ad Source...";
                    AdClientLog.w("AdClientSDK", msg, null);
                    nativeAd.adFailedToReceiveCallback(Log.ERROR, msg, null, false);
                    nativeAd.excludeCurrentBanner();
                    requestNextAd();
                }
            } else {
                // Reached when no network could be resolved. This is reported as error 003 and the
                // next ad is requested.
                nativeAd.adFailedToReceiveCallback(Log.ERROR, "Error while displaying new ad with relayed content.", null, false);
                nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_003, null);
                nativeAd.excludeCurrentBanner();
                requestNextAd();
            }

        } catch (Throwable t) {
            // Catches anything else thrown in this block, tracked as error 004, with the same
            // exclude-and-move-on handling.
            nativeAd.adFailedToReceiveCallback(Log.ERROR, "Error while processing server response", t, false);
            nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_004, t.getMessage());
            nativeAd.excludeCurrentBanner();
            requestNextAd();
        }
    }

    private void initAdNetwork(final AdNetwork adNetwork, JSONObject response) throws JSONException {
        try {
            // The network is initialized before its support is created. A missing library class
            // during this setup is reported as error 001.
            adNetworkInitializer.initialize(nativeAd.getContext(), adNetwork);
            final AdNetworkSupport supportAdnetwork = getAdNetworkSupport(adNetwork, response);
            if (supportAdnetwork != null) {
                // The ad opportunity is reported only once a support object exists, just before
                // mounting.
                SynchronizationHelper.sendAdOpportunity(nativeAd);
                mountAd(supportAdnetwork);
            } else {
                // A null support is tracked as error 002 and handled like other setup failures.
                Log.e("AdClientSDK", "Error while preparing provided view, support adnetwork == null.");
                nativeAd.adFailedToReceiveCallback(Log.ERROR, "Error while preparing provided view, support adnetwork == null.", null, false);
                nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_002, "Error while preparing provided view, support adnetwork == null.");
                nativeAd.excludeCurrentBanner();
                requestNextAd();
            }

        } catch (ClassNotFoundException e) {
            nativeAd.adFailedToReceiveCallback(Log.ERROR, "Not found required library class for displaying ad response: check your libraries configuration and their respective versions.", e, false);
            nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_001, e.getMessage());
            nativeAd.excludeCurrentBanner();
            requestNextAd();
        }
    }

    private AdNetworkSupport getAdNetworkSupport(final AdNetwork adNetwork, final JSONObject response) throws JSONException {
        AdNetworkSupport adNetworkSupport;

        try {
            // The exception is logged and rethrown, so the caller's catch decides how the failure
            // is reported.
            adNetworkSupport = adNetwork.createSupport(response);
        } catch (Exception e) {
            AdClientLog.e("AdClientSDK", "Exception obtaining ad network support", e);
            throw e;
        }

        return adNetworkSupport;
    }

    private void mountAd(final AdNetworkSupport adNetworkSupport){
        // Mounting runs through postRunnable. The renderer returned by the network support becomes
        // the ad's native wrapper.
        final Runnable supportAdNetworkInitializer = new Runnable() {

            @Override
            public void run() {
                try {

                    // The AO event is tracked before loading, so it is counted even if loading
                    // then fails.
                    nativeAd.getStatisticWorker().trackEvent(nativeAd.getContext(), StatisticEvent.STATISTIC_EVENT_AD_AO);
                    final AdClientNativeAdRenderer renderer = adNetworkSupport.loadNativeAd(nativeAd);
                    nativeAd.setNativeAdWrapper(renderer);
                } catch (NoClassDefFoundError e) {
                    // A linkage error from a missing library is tracked as error 001. Any other
                    // throwable is tracked as error 002. Both exclude the banner and move on.
                    nativeAd.adFailedToReceiveCallback(Log.ERROR, "Not found required library class for displaying ad response: check your libraries configuration and their respective versions.", e, false);
                    nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_001, e.getMessage());
                    nativeAd.excludeCurrentBanner();
                    requestNextAd();

                } catch (Throwable t) {
                    Log.e("AdClientSDK", "Error while preparing provided view.");
                    nativeAd.adFailedToReceiveCallback(Log.ERROR, "Error while preparing provided view.", t, false);
                    nativeAd.getStatisticWorker().trackError(nativeAd.getContext(), StatisticEvent.STATISTIC_ERROR_002, t.getMessage());
                    nativeAd.excludeCurrentBanner();
                    requestNextAd();
                }
            }

        };

        AdClientLog.d("AdClientSDK", "Mounting ad on current view", null);
        nativeAd.postRunnable(supportAdNetworkInitializer);
    }

    private void requestNextAd(){
        // rushForNextAd is posted instead of called directly, so it runs through the same
        // postRunnable path as the other callbacks.
        nativeAd.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        nativeAd.rushForNextAd();
                    }
        });
    }
}
