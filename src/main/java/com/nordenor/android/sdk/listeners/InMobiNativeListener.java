/*
 * Parses InMobi native ad content into assets and a click URL on an AdClientNativeAd, then reports
 * it as loaded. The content must be a JSON string. If it is missing, is not a String, or fails to
 * parse, the exception message is reported as a failure instead. Display is reported as received,
 * leaving the app as the ad-screen event, and dismissal only logs. This listener is tagged IN_MOBI
 * and has no timeout.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.ImageAsset;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import org.json.JSONObject;

public class InMobiNativeListener extends AbstractAdListener implements InMobiNative.NativeAdListener {
    private final AdClientNativeAd adClientNativeAd;

    public InMobiNativeListener(AdClientNativeAd adClientNativeAd) {
        super(AdNetwork.IN_MOBI);
        this.adClientNativeAd = adClientNativeAd;
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        // onLoadedAd is inside the try block, so an exception thrown while handling the loaded
        // event is also reported as a failure.
        try {
            fillNativeAdContent(inMobiNative);
            onLoadedAd(adClientNativeAd, true);
        } catch (Exception e) {
            onFailedToReceiveAd(adClientNativeAd, e.getMessage());
        }
    }

    private void fillNativeAdContent(InMobiNative inMobiNative) throws Exception {

        // Content of any type other than String, including null, takes the exception branch and
        // becomes a "No valid content" failure.
        if (inMobiNative.getAdContent() != null && inMobiNative.getAdContent() instanceof String) {
            JSONObject content = new JSONObject((String) inMobiNative.getAdContent());

            JSONObject iconJsonObject = content.optJSONObject("icon");
            if (iconJsonObject != null) {
                // optString with a null default gives a null URL when "url" is missing, and optInt
                // gives 0 for a missing width or height.
                adClientNativeAd.addImageAsset("icon_img", new ImageAsset(iconJsonObject.optString("url", null), iconJsonObject.optInt("width"), iconJsonObject.optInt("height")));
            }

            // The main image comes from "screenshots" read as a single object; if that key holds
            // anything else, optJSONObject returns null and no main image is added.
            JSONObject mainImageJsonObject = content.optJSONObject("screenshots");
            if (mainImageJsonObject != null) {
                adClientNativeAd.addImageAsset("main_img", new ImageAsset(mainImageJsonObject.optString("url", null), mainImageJsonObject.optInt("width"), mainImageJsonObject.optInt("height")));
            }

            // optString returns an empty string when a key is missing, so text assets are empty
            // rather than null.
            adClientNativeAd.addTextAsset("title_asset", content.optString("title"));
            // The subtitle and advertiser keys are always set to null here.
            adClientNativeAd.addTextAsset("subtitle_asset", null);
            adClientNativeAd.addTextAsset("description_asset", content.optString("description"));
            // optDouble gives NaN when "rating" is missing, so the asset then holds the text
            // "NaN".
            adClientNativeAd.addTextAsset("rating_asset", String.valueOf(content.optDouble("rating")));
            adClientNativeAd.addTextAsset("advertiser_asset", null);
            adClientNativeAd.addTextAsset("cta_asset", content.optString("cta"));
            adClientNativeAd.setClickUrl(content.optString("landingURL"));

        } else {
            throw new Exception("No valid content");
        }
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        onFailedToReceiveAd(adClientNativeAd, inMobiAdRequestStatus != null ? inMobiAdRequestStatus.getMessage() : null);
    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {
        // A dismissal only logs; no closed event is raised for native ads.
        AdClientLog.d("AdClientSDK", "[InMobi] onAdDisplayed", null);
    }

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {
        onReceivedAd(adClientNativeAd);
    }

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {
        AdClientLog.d("AdClientSDK", "[InMobi] onUserLeftApplication", null);
        onShowAdScreen(adClientNativeAd);
    }
}
