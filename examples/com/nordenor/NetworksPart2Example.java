/*
 * Runs one Robolectric test that gives the SDK one network entry at a time and prints what the app
 * hears and what the server received. Banners and interstitials go through run, which starts an
 * AdServer with a single list, attaches a listener that appends event names to heard, and waits
 * for one of the given words; native ads go through nativeAd with the shared renderer. Each case
 * sends beacons, prints the server's hits and stops the server before the next starts.
 * NetworksPart1Example reuses renderer, describe and sendBeacons, and the last run gives a
 * two-entry banner list.
 */
package com.nordenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.extensions.R;
import com.nordenor.android.sdk.SdkTestSupport;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdViewRenderer;
import com.nordenor.android.sdk.nativeads.ClientNativeAdListener;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Networks Flurry, Chartboost, Vungle, Unity Ads, Appnext, Avocarrot, Mobvista, Smaato and
 * AdColony as an app meets them: the ad server stand-in answers an "appNetwork" entry naming the
 * network and its parameters, the SDK builds the network's adapter, and the network's stand-in
 * (stubs/) serves the banner, interstitial or native ad. Each interstitial is tapped, then closed by
 * dismissing the network's placeholder (Vungle's closes on the tap). Prints what the app hears and
 * the beacons the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksPart2Example {
    private Activity activity;
    /**
     * Newline-separated event names for the current case; await searches it with case-sensitive
     * substring matching.
     */
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void networks() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner("FLURRY", "\"API_KEY\":\"flurry-key\",\"AD_SPACE_NAME\":\"banner-space\"");
        banner("SMAATO", "\"PUBLISHER_ID\":\"1100\",\"AD_SPACE_NAME\":\"1300\"");
        interstitial("FLURRY", "\"API_KEY\":\"flurry-key\",\"AD_SPACE_NAME\":\"interstitial-space\"");
        interstitial("CHARTBOOST", "\"APPLICATION_ID\":\"cb-app\",\"APP_SIGNATURE\":\"cb-signature\"");
        interstitial("VUNGLE", "\"APPLICATION_ID\":\"vungle-app\"");
        interstitial("UNITY_ADS", "\"GAME_ID\":\"1234\",\"PLACEMENT_ID_UNITY_ADS\":\"video\"");
        interstitial("APPNEXT", "\"PLACEMENT_ID\":\"an-placement\"");
        interstitial("APPNEXT", "\"PLACEMENT_ID\":\"an-placement\",\"APPNEXT_INTERSTITIAL_TYPE\":\"video\"");
        interstitial("MOBVISTA", "\"APPLICATION_ID\":\"mv-app\",\"AD_UNIT_ID\":\"mv-unit\",\"API_KEY\":\"mv-key\"");
        interstitial("SMAATO", "\"PUBLISHER_ID\":\"1100\",\"AD_SPACE_NAME\":\"1400\"");
        interstitial("ADCOLONY", "\"APPLICATION_ID\":\"ac-app\",\"PLACEMENT_ID\":\"ac-zone\"");
        nativeAd("APPNEXT", "\"PLACEMENT_ID\":\"an-native\"");
        nativeAd("AVOCARROT", "\"API_KEY\":\"avo-key\",\"PLACEMENT_ID\":\"avo-placement\"");
        nativeAd("MOBVISTA", "\"APPLICATION_ID\":\"mv-app\",\"AD_UNIT_ID\":\"mv-native\",\"API_KEY\":\"mv-key\"");
        print("no fill", "a Flurry banner with an empty ad space, then a Smaato banner");
        // The first entry's AD_SPACE_NAME is empty and the second names another network, so the
        // banner must move past the first to show anything.
        run("banner", "{\"bannerId\":1,\"type\":\"appNetwork\",\"AD_NETWORK\":\"FLURRY\",\"API_KEY\":\"k\",\"AD_SPACE_NAME\":\"\"},"
                + "{\"bannerId\":2,\"type\":\"appNetwork\",\"AD_NETWORK\":\"SMAATO\",\"PUBLISHER_ID\":\"1\",\"AD_SPACE_NAME\":\"2\"}");
    }

    private void banner(String network, String parameters) throws Exception {
        print(network, "banner");
        run("banner", entry(network, parameters));
    }

    private void interstitial(String network, String parameters) throws Exception {
        print(network, "interstitial");
        run("interstitial", entry(network, parameters));
    }

    private static String entry(String network, String parameters) {
        // Every single-entry case uses banner id 10; parameters is spliced in as-is after
        // AD_NETWORK, so it must be bare "key":"value" pairs without braces or a trailing comma.
        return "{\"bannerId\":10,\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\"," + parameters + "}";
    }

    private void run(String format, String entries) throws Exception {
        // format is both the JSON list name and the branch choice: "banner" takes the banner path
        // and any other value the interstitial path.
        AdServer server = AdServer.start("{\"" + format + "\":[" + entries + "]}");
        heard.setLength(0);
        if (format.equals("banner")) {
            AdClientView banner = new AdClientView(activity);
            activity.setContentView(banner.getContainerView());
            configure(banner, server);
            banner.loadAd();
            await("received", "failed");
            View shown = banner.getContainerView().getChildAt(0);
            print("banner shows", describe(shown));
            banner.destroy();
        } else {
            AdClientInterstitial interstitial = new AdClientInterstitial(activity);
            configure(interstitial, server);
            interstitial.loadAd();
            // "loaded" matches the "onLoadingAd (loaded)" entry the listener writes.
            await("loaded", "failed");
            print("interstitial.show()", interstitial.show());
            // Gives the looper 600 ms so the network can present its placeholder before the dialog
            // is looked up.
            idle();
            Dialog placeholder = ShadowDialog.getLatestDialog();
            // Tapping and dismissing happen only when a dialog is actually showing; otherwise the
            // interstitial is destroyed directly.
            if (placeholder != null && placeholder.isShowing()) {
                print("the network shows", describe(placeholder.findViewById(android.R.id.content)));
                // The tap goes to the first child of the dialog's content view, the network's own
                // view.
                print("tap on it", ((ViewGroup) placeholder.findViewById(android.R.id.content)).getChildAt(0).performClick());
                placeholder.dismiss();
                idle();
            }
            interstitial.destroy();
        }
        sendBeacons(activity, server);
        print("server got beacons", server.getBeaconHits());
        server.stop();
    }

    private void nativeAd(String network, String parameters) throws Exception {
        print(network, "native ad");
        AdServer server = AdServer.start("{\"native\":[" + entry(network, parameters) + "]}");
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
        params.put(ParamsType.KEY, "example-key");
        params.put(ParamsType.AD_SERVER_URL, server.getUrl());
        final AdClientNativeAd ad = new AdClientNativeAd(activity);
        ad.setConfiguration(params);
        // Cleared before the listener is attached so only this ad's events are searched.
        heard.setLength(0);
        ad.setClientNativeAdListener(new ClientNativeAdListener() {
            public void onLoadingAd(AdClientNativeAd ad, String message) {
                heard("onLoadingAd (loaded: " + ad.isAdLoaded() + ")");
            }

            public void onReceivedAd(AdClientNativeAd ad) {
                heard("onReceivedAd");
            }

            public void onFailedToReceiveAd(AdClientNativeAd ad) {
                heard("onFailedToReceiveAd: " + ad.getErrorMessage());
            }

            public void onClickedAd(AdClientNativeAd ad) {
                heard("onClickedAd");
            }
        });
        renderer().loadAd(ad);
        // Matches the exact callback names the listener above writes.
        await("onLoadingAd", "onFailedToReceiveAd");
        // Only a loaded ad is rendered and clicked; a failed one goes straight to beacon sending.
        if (ad.isAdLoaded()) {
            View adView = ad.getView(screen);
            screen.addView(adView);
            idle();
            print("the app's layout shows", ((TextView) adView.findViewById(R.id.native_ad_title)).getText()
                    + " / " + ((TextView) adView.findViewById(R.id.native_ad_text)).getText()
                    + " / " + ((TextView) adView.findViewById(R.id.native_ad_cta)).getText());
            adView.findViewById(R.id.native_ad_cta).performClick();
            idle();
        }
        sendBeacons(activity, server);
        print("server got beacons", server.getBeaconHits());
        server.stop();
    }

    /** The app's native layout, with its texts, icon and privacy icon bound. */
    static AdClientNativeAdViewRenderer renderer() {
        // A new renderer and binder on each call, so callers never share binder state.
        return new AdClientNativeAdViewRenderer(new AdClientNativeAdBinder(R.layout.native_ad_example)
                .bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
                .bindTextAsset(AdClientNativeAd.DESCRIPTION_TEXT_ASSET, R.id.native_ad_text)
                .bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
                .bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon)
                .bindImageAsset(AdClientNativeAd.PRIVACY_ICON_IMAGE_ASSET, R.id.native_ad_privacy_icon));
    }

    /**
     * Each view gets its own params map with the current server's URL; the listener only records
     * event names, which await then searches.
     */
    private void configure(AbstractAdClientView view, AdServer server) {
        HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
        params.put(ParamsType.KEY, "example-key");
        params.put(ParamsType.AD_SERVER_URL, server.getUrl());
        view.setConfiguration(params);
        view.addClientAdListener(new ClientAdListener() {
            public void onReceivedAd(AbstractAdClientView view) {
                heard("onReceivedAd");
            }

            public void onFailedToReceiveAd(AbstractAdClientView view) {
                heard("onFailedToReceiveAd");
            }

            public void onShowAdScreen(AbstractAdClientView view) {
                heard("onShowAdScreen");
            }

            public void onLoadingAd(AbstractAdClientView view, String message) {
                heard("onLoadingAd (loaded)");
            }

            public void onClosedAd(AbstractAdClientView view) {
                heard("onClosedAd");
            }
        });
    }

    /**
     * Follows first children down until it reaches a TextView or a view without children: a
     * FrameLayout holding a TextView reading Hi gives FrameLayout with "Hi". A null view fails
     * both instanceof checks and gives "nothing".
     */
    static String describe(View view) {
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return view.getClass().getSimpleName() + " with " + describe(((ViewGroup) view).getChildAt(0));
        }
        return view == null ? "nothing" : view.getClass().getSimpleName();
    }

    /**
     * Appends to the buffer that await reads and also prints the event.
     */
    private void heard(String event) {
        heard.append(event).append('\n');
        print("app listener", event);
    }

    /**
     * Up to 300 rounds, each sleeping 10 ms of real time and advancing the looper 100 ms, so up to
     * 30 s of looper time; returns without error when nothing matches.
     */
    private void await(final String... events) throws Exception {
        // Loads that a network times out (Mobvista polls for 6 s, AdColony waits 10 s) pass in
        // the looper's time.
        for (int i = 0; i < 300; i++) {
            for (String event : events) {
                if (heard.indexOf(event) >= 0) {
                    return;
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void idle() {
        // Advances the looper 600 ms so delayed presentation or click work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs one beacon service for the intents the SDK started, as Android would. */
    static void sendBeacons(Activity activity, AdServer server) throws Exception {
        // Starts the beacon services for the intents the SDK queued, against this server.
        SdkTestSupport.runStartedServices(activity, server, 0);
        // The service sends in the background: wait until the hits stop coming.
        for (int seen = -1; seen != server.getBeaconHits().size(); ) {
            seen = server.getBeaconHits().size();
            Thread.sleep(500);
        }
    }

    /**
     * The prefix tells these lines apart from NetworksPart1Example's output.
     */
    static void print(String call, Object result) {
        System.out.println("[networks2] " + call + " -> " + result);
    }
}
