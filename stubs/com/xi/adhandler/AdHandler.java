// Stand-in for the ad mediation SDK (com.xi.adhandler.AdHandler), which is not served. It shows
// placeholder ads: a solid banner with a word, sized getBannerWidth/Height dp, and a full-screen
// placeholder that a tap clicks and closes (a banner tap reports nothing: its code, 2, is the
// config's). It picks the first network not disabled and reports each event through the Handler
// given to init (what = AdEvent code, arg1 = network id, obj = network name).
package com.xi.adhandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xi.adhandler.util.XILog;

/**
 * Keeps one static state shared by all calls: the Handler from init, the banner view, the
 * disabled-network sets, and a map from ad type to the network that loaded it. init must come
 * first, since loading the banner uses both the banner view and the Handler; each banner load
 * reposts itself on that Handler every 30 seconds, onPause removes the pending reload and onResume
 * restarts its countdown. A full-screen ad must be loaded before it is shown: showing takes its
 * entry out of the map, so each load serves one show, and showing without a loaded entry reports
 * that type's failure with network 0.
 */
public class AdHandler {
    private static final String[] NETWORKS = { "house", "backfill" }; // network ids 1 and 2
    private static final int MORE_APPS_AD = 217;
    private static final long BANNER_REFRESH_MS = 30000;

    private static Handler listener;
    private static SparseBooleanArray bannerNetworks;
    private static SparseBooleanArray interNetworks;
    private static int textColor = Color.WHITE;
    private static TextView banner;
    private static final SparseIntArray loaded = new SparseIntArray(); // ad type -> network id

    private static final Runnable refresh = new Runnable() {
        public void run() {
            loadBanner();
        }
    };

    public static void init(Activity activity, String appShortName, String platform, ViewGroup container, Handler listener) {
        AdHandler.listener = listener;
        loaded.clear();
        XILog.sdk("init " + appShortName + " for platform " + platform);
        send(AdEvent.CONFIG_LOADED, 0);
        banner = new TextView(activity);
        banner.setText("AD");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0xa0));
        banner.setTextColor(textColor);
        container.addView(banner, new ViewGroup.LayoutParams(dp(activity, getBannerWidth(activity)), dp(activity, getBannerHeight(activity))));
        loadBanner();
    }

    private static void loadBanner() {
        int network = pick(bannerNetworks);
        banner.setVisibility(network == 0 ? View.GONE : View.VISIBLE);
        send(AdEvent.BANNER + (network == 0 ? AdEvent.FAILED : AdEvent.LOADED), network);
        listener.postDelayed(refresh, BANNER_REFRESH_MS);
    }

    public static void onPause(Activity activity) {
        if (listener != null)
            listener.removeCallbacks(refresh);
    }

    public static void onResume(Activity activity) {
        if (listener != null) {
            listener.removeCallbacks(refresh);
            listener.postDelayed(refresh, BANNER_REFRESH_MS);
        }
    }

    public static void onDestroy(Activity activity) {
        onPause(activity);
        if (banner != null && banner.getParent() != null)
            ((ViewGroup) banner.getParent()).removeView(banner);
        banner = null;
        listener = null;
    }

    public static void setBannerNetworks(SparseBooleanArray disabled) {
        bannerNetworks = disabled;
    }

    public static void setInterNetworks(SparseBooleanArray disabled) {
        interNetworks = disabled;
    }

    public static void setTextColor(int color) {
        textColor = color;
        if (banner != null)
            banner.setTextColor(color);
    }

    public static int getBannerWidth(Context context) {
        return 320;
    }

    public static int getBannerHeight(Context context) {
        return 50;
    }

    public static void loadInterstitialAd(Activity activity) {
        load(AdEvent.INTERSTITIAL);
    }

    public static void showInterstitialAd(Activity activity) {
        show(activity, AdEvent.INTERSTITIAL);
    }

    public static boolean isInterstitialAdLoaded() {
        return loaded.get(AdEvent.INTERSTITIAL) != 0;
    }

    public static void loadRewardedVideoAd(Activity activity) {
        load(AdEvent.REWARDED_VIDEO);
    }

    public static void showRewardedVideoAd(Activity activity) {
        show(activity, AdEvent.REWARDED_VIDEO);
    }

    public static boolean isRewardedVideoAdLoaded() {
        return loaded.get(AdEvent.REWARDED_VIDEO) != 0;
    }

    public static void loadCustomAd(Activity activity, int id) {
        load(customType(id));
    }

    public static void showCustomAd(Activity activity, int id) {
        show(activity, customType(id));
    }

    public static boolean isCustomAdLoaded(int id) {
        return loaded.get(customType(id)) != 0;
    }

    private static int customType(int id) {
        return id == MORE_APPS_AD ? AdEvent.MORE_APPS : AdEvent.OFFER_WALL;
    }

    private static void load(int type) {
        int network = pick(interNetworks);
        loaded.put(type, network);
        send(type + (network == 0 ? AdEvent.FAILED : AdEvent.LOADED), network);
    }

    private static void show(Activity activity, final int type) {
        final int network = loaded.get(type);
        if (network == 0) {
            send(type + AdEvent.FAILED, 0);
            return;
        }
        loaded.delete(type);
        final Dialog ad = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x6a, 0x1b, 0x9a));
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send(type + AdEvent.CLICKED, network);
                ad.dismiss();
            }
        });
        ad.setContentView(view);
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (type == AdEvent.REWARDED_VIDEO)
                    send(type + AdEvent.COMPLETED, network);
                send(type + AdEvent.CLOSED, network);
            }
        });
        ad.show();
        send(type + AdEvent.SHOWN, network);
    }

    private static int pick(SparseBooleanArray disabled) {
        for (int id = 1; id <= NETWORKS.length; id++) {
            if (disabled == null || !disabled.get(id))
                return id;
        }
        return 0;
    }

    private static void send(int code, int network) {
        XILog.event(AdEvent.getEventName(code) + " " + (network == 0 ? "" : NETWORKS[network - 1]));
        if (listener != null)
            listener.obtainMessage(code, network, 0, network == 0 ? null : NETWORKS[network - 1]).sendToTarget();
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
