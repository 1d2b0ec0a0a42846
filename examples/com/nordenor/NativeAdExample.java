/*
 * Runs one Robolectric test that drives the SDK's native ad API against a local AdServer and
 * prints each result. Every single ad goes through load(), which configures a new
 * AdClientNativeAd, has a renderer built from a binder load it, and polls with waitFor until the
 * PrintingListener marks it loaded or failed. One params map (key and server URL) is reused
 * throughout, and a copy with a second URL points one load at a failing server. After actions that
 * should produce beacons, runStartedServices is called before the server's hit list is read. The
 * stream placer section records its callbacks in a shared list and reads positions back through
 * the placer.
 */
package com.nordenor;

import static com.nordenor.android.sdk.SdkTestSupport.runStartedServices;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.extensions.R;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdLoadedListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdPositioning;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdViewRenderer;
import com.nordenor.android.sdk.nativeads.AdClientStreamAdPlacer;
import com.nordenor.android.sdk.nativeads.ClientNativeAdListener;
import com.nordenor.android.sdk.type.ParamsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An app with native ads: it loads one ad from the ad server stand-in and shows it in its own
 * layout, taps it, shows one whose only clickable view is the call to action, then places ads in a
 * list of ten items that later gains and loses an item. Prints each step and what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdExample {

    @Test
    public void nativeAdAndAdsInAList() throws Exception {
        AdServer server = AdServer.start();
        // setup() takes the activity through create, start and resume, so views can be attached to
        // it right away.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before any tap so that the ACTION_VIEW intents carrying click URLs can
        // resolve to an activity in the package manager.
        installBrowser(activity);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
        params.put(ParamsType.KEY, "example-key");
        params.put(ParamsType.AD_SERVER_URL, server.getUrl());
        // Built once with the privacy icon bound; only the stream placer uses it, while load()
        // makes its own renderer per call.
        AdClientNativeAdViewRenderer renderer = new AdClientNativeAdViewRenderer(binder(true));

        // One ad, shown in the app's layout.
        AdClientNativeAd ad = load(activity, params, binder(true));
        // load() returns the ad even if it failed or the wait ran out, so getView here relies on
        // the first load having succeeded.
        View adView = ad.getView(screen);
        screen.addView(adView);
        // The icon image can arrive after the view is built, so the test polls until the ImageView
        // has a drawable before printing sizes.
        final ImageView icon = adView.findViewById(R.id.native_ad_icon);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return icon.getDrawable() != null;
            }
        });
        print("title", ((TextView) adView.findViewById(R.id.native_ad_title)).getText());
        print("text", ((TextView) adView.findViewById(R.id.native_ad_text)).getText());
        print("call to action", ((TextView) adView.findViewById(R.id.native_ad_cta)).getText());
        print("icon", size(icon));
        print("privacy icon", size((ImageView) adView.findViewById(R.id.native_ad_privacy_icon)));
        // Detaching and re-attaching the same view shows the ad a second time, so the beacon count
        // printed next covers both attachments.
        screen.removeView(adView);
        screen.addView(adView);
        print("the ad view shown a second time", "screen.removeView + addView");
        runStartedServices(activity, server, 1);
        print("beacons after showing", server.getBeaconHits());

        // Each tap is followed by reading the next started intent, so a null result means the
        // click started no activity.
        print("tap on the ad opened", tap(activity, adView.findViewById(R.id.native_ad_title)));
        runStartedServices(activity, server, 2);
        print("beacons after the tap", server.getBeaconHits());

        // A layout whose binder makes only the call to action clickable.
        View ctaOnly = load(activity, params, binder(true).addClickableAsset(R.id.native_ad_cta)).getView(screen);
        // binder() returns a fresh binder on each call, so the clickable asset added here affects
        // only this ad, not the renderer above.
        screen.addView(ctaOnly);
        print("tap on the title opened", tap(activity, ctaOnly.findViewById(R.id.native_ad_title)));
        print("tap on the call to action opened", tap(activity, ctaOnly.findViewById(R.id.native_ad_cta)));
        screen.removeView(ctaOnly);

        // A layout without the privacy icon, which a native ad must show: it fails before any request.
        load(activity, params, binder(false));
        // An error answer: the ad fails and the no-impression beacons are sent.
        AdServer failing = AdServer.start("{\"native\":[{\"bannerId\":9,\"type\":\"error\",\"error\":\"No campaign\"}]}");
        // A copy, so the original params keep the first server's URL for the placer further down.
        HashMap<ParamsType, Object> failingParams = new HashMap<ParamsType, Object>(params);
        failingParams.put(ParamsType.AD_SERVER_URL, failing.getUrl());
        load(activity, failingParams, binder(true));
        // The error answer's beacons are collected from the failing server, not from the first
        // one.
        runStartedServices(activity, failing, 1);
        print("beacons after the error answer", failing.getBeaconHits());
        failing.stop();

        // Ads in a list of ten items: at position 1, then every 4th position.
        final List<String> events = new ArrayList<String>();
        final AdClientStreamAdPlacer placer = new AdClientStreamAdPlacer(activity,
                new AdClientNativeAdPositioning.ClientPositioning().addFixedPosition(1).enableRepeatingPositions(4),
                renderer);
        // Both callbacks append to events, the same final list that the wait condition below
        // reads.
        placer.setAdLoadedListener(new AdClientNativeAdLoadedListener() {
            public void onAdLoaded(int position) {
                events.add("loaded " + position);
            }

            public void onAdRemoved(int position) {
                events.add("removed " + position);
            }
        });
        // The item count is set before loadAds and again passed to getAdjustedCount, which turns
        // ten content items into the list size including ads.
        placer.setItemCount(10);
        print("placer.loadAds(params) for 10 items", "requested");
        placer.loadAds(params);
        // Polls until exactly three callbacks are recorded; if the count never reaches three,
        // waitFor ends after its 500 rounds and the test carries on with what was recorded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.size() == 3;
            }
        });
        print("placer events", events);
        StringBuilder rows = new StringBuilder();
        for (int position = 0; position < placer.getAdjustedCount(10); position++) {
            // Ad rows print as [ad]; content rows print as item plus the index that row had in the
            // app's own list.
            rows.append(placer.isAd(position) ? "[ad]" : "item" + placer.getOriginalPosition(position)).append(' ');
        }
        print("list rows", rows.toString().trim());
        print("list row 5 is the view", placer.getAdView(5, screen).getClass().getSimpleName());
        // The app's list changes: an item goes in before the first ad, then item 3 goes out.
        print("ad positions", adPositions(placer, 10));
        // After insertItem the list holds eleven items, so positions are read with 11, and with 10
        // again after removeItem.
        placer.insertItem(0);
        print("placer.insertItem(0), ad positions", adPositions(placer, 11));
        placer.removeItem(3);
        print("placer.removeItem(3), ad positions", adPositions(placer, 10));
        // Cleared first so the print after clearAds shows only the removals that clearAds itself
        // reported.
        events.clear();
        placer.clearAds();
        print("placer.clearAds()", events);
        print("list size after clearAds", placer.getAdjustedCount(10));
        server.stop();
    }

    private static AdClientNativeAdBinder binder(boolean privacyIcon) {
        // Binds the layout's title, description, call to action and icon views; the privacy icon
        // view is bound only when privacyIcon is true, and the false case is used to make a load
        // fail.
        AdClientNativeAdBinder binder = new AdClientNativeAdBinder(R.layout.native_ad_example)
                .bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
                .bindTextAsset(AdClientNativeAd.DESCRIPTION_TEXT_ASSET, R.id.native_ad_text)
                .bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
                .bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon);
        return privacyIcon ? binder.bindImageAsset(AdClientNativeAd.PRIVACY_ICON_IMAGE_ASSET, R.id.native_ad_privacy_icon) : binder;
    }

    private static AdClientNativeAd load(Activity activity, HashMap<ParamsType, Object> params,
            AdClientNativeAdBinder binder) throws Exception {
        // Each call builds a new ad with its own PrintingListener, so the loaded and failed flags
        // never carry over between loads.
        AdClientNativeAd ad = new AdClientNativeAd(activity);
        ad.setConfiguration(params);
        final PrintingListener listener = new PrintingListener();
        ad.setClientNativeAdListener(listener);
        print("renderer.loadAd(ad)", "requested");
        // A new renderer around the given binder each time, so the binder's clickable assets apply
        // to this ad only.
        new AdClientNativeAdViewRenderer(binder).loadAd(ad);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listener.loaded || listener.failed;
            }
        });
        return ad;
    }

    /** Taps the view; gives the URL an activity was opened with, or null. */
    private static Object tap(Activity activity, View view) {
        view.performClick();
        // Runs the click handling posted to the main looper before the started activity is
        // checked.
        ShadowLooper.idleMainLooper();
        // Robolectric's getNextStartedActivity removes the intent from its queue, so each tap sees
        // only the activity its own click started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return opened == null ? null : opened.getData();
    }

    /**
     * Walks every adjusted position for the given item count and keeps those the placer marks as
     * ads.
     */
    private static List<Integer> adPositions(AdClientStreamAdPlacer placer, int items) {
        List<Integer> positions = new ArrayList<Integer>();
        for (int position = 0; position < placer.getAdjustedCount(items); position++) {
            if (placer.isAd(position)) {
                positions.add(position);
            }
        }
        return positions;
    }

    /** A browser for the click URLs, as a device has. */
    private static void installBrowser(Activity activity) {
        // The filter accepts ACTION_VIEW with http or https data in the browsable and default
        // categories, matching the intents a click URL produces.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Up to 500 rounds, each sleeping 10 ms of real time for background work and then advancing
     * the main looper 10 ms; if the condition never holds it returns without error after about
     * five seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private static String size(ImageView view) {
        // Gives width x height for a bitmap drawable, and "none" when the view has no drawable or
        // a drawable of another kind.
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() + "x"
                        + ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() + " bitmap"
                : "none";
    }

    static void print(String call, Object result) {
        System.out.println("[native] " + call + " -> " + result);
    }

    /**
     * Shared by every load() call: loaded is taken from isAdLoaded during onLoadingAd rather than
     * set in onReceivedAd, and failed is set only by onFailedToReceiveAd.
     */
    private static class PrintingListener implements ClientNativeAdListener {
        boolean loaded;
        boolean failed;

        public void onLoadingAd(AdClientNativeAd ad, String message) {
            loaded = ad.isAdLoaded();
            print("onLoadingAd", message + " (loaded: " + loaded + ")");
        }

        public void onReceivedAd(AdClientNativeAd ad) {
            print("onReceivedAd", "banner " + ad.getBannerId());
        }

        public void onFailedToReceiveAd(AdClientNativeAd ad) {
            failed = true;
            print("onFailedToReceiveAd", ad.getErrorMessage());
        }

        public void onClickedAd(AdClientNativeAd ad) {
            print("onClickedAd", "banner " + ad.getBannerId());
        }
    }
}
