// Stand-in for the Adiquity SDK's in-app banner view (an ad service that is not served): a plain
// placeholder that answers startAds on the main thread through its listener, with no fill when the
// site id is empty; a tap on it is a click.
package com.adiquity.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import adsdk.Placeholder;

import com.adiquity.android.adlistener.AdIquityInAppAdListener;

public class AdiquityInAppAdView extends TextView {
    public static String ADIQUITY_AD_UNIT_320_48 = "320x48";
    public static String ADIQUITY_AD_UNIT_300_250 = "300x250";
    public static String ADIQUITY_AD_UNIT_468_60 = "468x60";
    public static String ADIQUITY_AD_UNIT_728_90 = "728x90";
    public static String ADIQUITY_AD_UNIT_120_600 = "120x600";

    private AdIquityInAppAdListener listener;
    private String siteId;
    private boolean paused;

    public AdiquityInAppAdView(Context context) {
        super(context);
        Placeholder.style(this, "Adiquity", Color.rgb(0, 102, 153), new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClick(AdiquityInAppAdView.this);
            }
        });
    }

    public void setAdListener(AdIquityInAppAdListener listener) {
        this.listener = listener;
    }

    public void init(String siteId, Activity activity, String adUnit) {
        this.siteId = siteId;
    }

    public void setRefreshTime(long refreshTime) {
        // The stand-in loads once per startAds and never refreshes by itself.
    }

    public void startAds() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || paused) return;
                if (Placeholder.isEmpty(siteId)) listener.adRequestCompletedNoAd(AdiquityInAppAdView.this);
                else listener.adRequestCompleted(AdiquityInAppAdView.this);
            }
        });
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void destroy() {
        listener = null;
    }
}
