/*
 * Runs one Robolectric test that, for each of six networks, starts a fresh AdServer whose banner,
 * interstitial and native lists are built from one parameter template, then takes a banner (when
 * asked), an interstitial and a native ad through the SDK. Banner and interstitial progress is
 * tracked through heard, which is given to the AdSdkExample.PrintingListener instances and cleared
 * for each network; awaitHeard and await poll it while advancing the main looper. The native
 * layout, view descriptions and beacon sending come from NetworksPart2Example.
 */
package com.nordenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.extensions.R;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.ClientNativeAdListener;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * AdMob, Facebook, InMobi, MoPub, StartApp and AppLovin through the SDK's own flow: for each, the
 * ad server stand-in answers appNetwork entries naming the network and its parameters. The banner's
 * first entry has an empty id, so the network has no fill and the waterfall walks on to the next
 * entry, which shows the network's banner, and the banner is tapped; then an interstitial loads,
 * shows, is tapped and closes, and a native ad renders into the app's layout and its call to action
 * is tapped. Prints what the app sees and the beacons the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksPart1Example {
    /**
     * The waits search this text for event names, and it is emptied at the start of each run so
     * earlier networks cannot satisfy them.
     */
    private final StringBuilder heard = new StringBuilder();
    private Activity activity;

    @Test
    public void networks() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are network name, parameter template with one %s for the id, the id, and
        // whether to test banners; the last network skips the banner step, so its banner list is
        // never requested.
        run("AD_MOB", "\"PUBLISHER_ID\":\"%s\"", "ca-app-pub-0000/1111", true);
        run("FACEBOOK", "\"PLACEMENT_ID\":\"%s\"", "1234_5678", true);
        run("IN_MOBI_V3", "\"APPLICATION_ID\":\"%s\",\"PLACEMENT_ID\":\"1469000000000\"", "4028cb8b2c3a0b45", true);
        run("MO_PUB", "\"AD_UNIT_ID\":\"%s\"", "b195f8dd8ded45fe", true);
        run("START_APP", "\"APPLICATION_ID\":\"%s\",\"AD_RETURN\":\"true\"", "200000001", true);
        run("APPLOVIN", "\"SDK_KEY\":\"%s\"", "appl0vin-sdk-key", false);
    }

    private void run(String network, String parameters, String id, boolean banners) throws Exception {
        // Formatting with an empty string leaves the id field empty: for the first network,
        // "\"PUBLISHER_ID\":\"%s\"" becomes "\"PUBLISHER_ID\":\"\"" here and carries the real id
        // in fill.
        String noFill = "{\"bannerId\":1,\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\","
                + String.format(parameters, "") + "}";
        String fill = "{\"bannerId\":2,\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\","
                + String.format(parameters, id) + "}";
        // The banner list starts with the no-fill entry only when banners are tested; the
        // interstitial list holds just the fill entry, and the native list always has no-fill then
        // fill.
        String first = banners ? noFill + "," : "";
        AdServer server = AdServer.start("{\"banner\":[" + first + fill + "],\"interstitial\":[" + fill
                + "],\"native\":[" + noFill + "," + fill + "]}");
        HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
        params.put(ParamsType.KEY, "example-app-key");
        params.put(ParamsType.AD_SERVER_URL, server.getUrl());
        String tag = "[" + network + "] ";
        heard.setLength(0);

        if (banners) {
            AdClientView banner = new AdClientView(activity);
            activity.setContentView(banner.getContainerView());
            banner.setConfiguration(params);
            banner.addClientAdListener(new AdSdkExample.PrintingListener(tag + "banner", heard));
            banner.loadAd();
            awaitHeard("banner onReceivedAd");
            // The network's view is read as the container's first child once the received event
            // has been heard.
            View shown = banner.getContainerView().getChildAt(0);
            print(tag + "banner shows", NetworksPart2Example.describe(shown) + (banner.isVisible() ? " (visible)" : " (hidden)"));
            // performClick returns true only when a click listener ran, so the printed value shows
            // whether the network view handled the tap.
            print(tag + "tap on the banner", shown.performClick());
            awaitHeard("banner onShowAdScreen");
            // Destroyed before the interstitial so only one ad view is active at a time.
            banner.destroy();
        }

        final AdClientInterstitial interstitial = new AdClientInterstitial(activity);
        interstitial.setConfiguration(params);
        interstitial.addClientAdListener(new AdSdkExample.PrintingListener(tag + "interstitial", heard));
        interstitial.loadAd();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return interstitial.isAdReady();
            }
        });
        print(tag + "interstitial.show()", interstitial.show());
        // The interstitial is looked for as the latest Robolectric dialog; if none is showing,
        // placeholder stays null and the tap and close steps are skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View placeholder = dialog != null && dialog.isShowing()
                ? ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) : null;
        print(tag + "on screen", NetworksPart2Example.describe(placeholder));
        if (placeholder != null) {
            print(tag + "tap on the interstitial", placeholder.performClick());
            awaitHeard("onShowAdScreen");
            // Dismissed only after the tap's onShowAdScreen was heard, so the close is a separate
            // step from the click.
            dialog.dismiss();
            awaitHeard("interstitial onClosedAd");
        }
        interstitial.destroy();

        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        AdClientNativeAd ad = new AdClientNativeAd(activity);
        ad.setConfiguration(params);
        final NativeListener nativeListener = new NativeListener(tag);
        ad.setClientNativeAdListener(nativeListener);
        // The shared renderer binds the privacy icon as well as the texts and icon.
        NetworksPart2Example.renderer().loadAd(ad);
        // NativeListener has no failure flag, so a failed native load makes this wait run its full
        // 500 rounds.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return nativeListener.loaded;
            }
        });
        View adView = ad.getView(screen);
        screen.addView(adView);
        final ImageView icon = adView.findViewById(R.id.native_ad_icon);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return icon.getDrawable() != null;
            }
        });
        print(tag + "native title", ((TextView) adView.findViewById(R.id.native_ad_title)).getText());
        print(tag + "native text", ((TextView) adView.findViewById(R.id.native_ad_text)).getText());
        print(tag + "native call to action", ((TextView) adView.findViewById(R.id.native_ad_cta)).getText());
        print(tag + "native icon", icon.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() + "x"
                        + ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight() + " bitmap" : "none");
        print(tag + "tap on the native call to action", adView.findViewById(R.id.native_ad_cta).performClick());
        // Runs the work posted by the call-to-action click before beacons are sent.
        ShadowLooper.idleMainLooper();

        // Beacons for all three formats are sent together at the end, so the printed hits cover
        // the whole network run.
        NetworksPart2Example.sendBeacons(activity, server);
        print(tag + "server got beacons", server.getBeaconHits());
        server.stop();
    }

    private void awaitHeard(final String event) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard.indexOf(event) >= 0;
            }
        });
    }

    /**
     * Up to 500 rounds of running due looper tasks, advancing the clock 1 ms and sleeping 10 ms of
     * real time; it returns without error if the condition never holds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            // the SDK posts its next request of a waterfall 1 ms ahead; Robolectric's clock waits
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(10);
        }
    }

    static void print(String call, Object result) {
        System.out.println("[networks] " + call + " -> " + result);
    }

    /**
     * loaded is taken from isAdLoaded in onLoadingAd; the other callbacks only print with the
     * network tag.
     */
    private static class NativeListener implements ClientNativeAdListener {
        private final String tag;
        boolean loaded;

        NativeListener(String tag) {
            this.tag = tag;
        }

        public void onLoadingAd(AdClientNativeAd ad, String message) {
            loaded = ad.isAdLoaded();
            print(tag + "native onLoadingAd", message + " (loaded: " + loaded + ")");
        }

        public void onReceivedAd(AdClientNativeAd ad) {
            print(tag + "native onReceivedAd", "banner " + ad.getBannerId());
        }

        public void onFailedToReceiveAd(AdClientNativeAd ad) {
            print(tag + "native onFailedToReceiveAd", ad.getErrorMessage());
        }

        public void onClickedAd(AdClientNativeAd ad) {
            print(tag + "native onClickedAd", "banner " + ad.getBannerId());
        }
    }
}
