/*
 * Drives the native-ad flow under Robolectric against an AdServer started from a JSON inventory in
 * each test. One part loads a single AdClientNativeAd through AdClientNativeAdViewRenderer; the
 * other uses AdClientStreamAdPlacer to spread ads through a list of ten items. The load helper
 * starts the server and registers a listener that writes each callback as a string into events. It
 * then polls the main looper until the load succeeds or fails. Tests compare events, the requests
 * the server saw, and the beacon services the SDK started, which startedSyncs reads back. A test
 * must assign server before calling params(), since params reads its URL, and stop() also needs it
 * set.
 */
package com.nordenor.android.sdk.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.extensions.R;
import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;
import com.nordenor.android.sdk.type.ParamsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A native ad from the ad server, and native ads placed in a list. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    /**
     * One native answer, bannerId 401, with title, description, call-to-action text and an icon
     * URL. The click test expects {server} in clickUrl to come back as the server's own URL, so
     * the landing page opens at server.getUrl() + "/landing?b=401". Another test splices an extra
     * entry in front of the first "[{".
     */
    private static final String NATIVE_AD = "{\"native\":[{\"bannerId\":401,\"type\":\"native\","
            + "\"clickUrl\":\"{server}/landing?b=401\",\"text\":{\"title_asset\":\"Tiles\","
            + "\"description_asset\":\"Match three\",\"cta_asset\":\"Install\"},"
            + "\"images\":{\"icon_img\":{\"url\":\"{icon}\"}}}]}";

    /**
     * Started by load() or directly by the placer tests, so each test has one server.
     */
    private AdServer server;
    private Activity activity;
    private FrameLayout screen;
    /**
     * Listener callbacks in arrival order, such as "loading true", "received", "clicked" or
     * "loaded 3". Assertions compare the whole list, so any extra or reordered callback fails
     * them.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void start() {
        // A fully set-up activity whose content is screen, so views added to screen are attached
        // to a window and can be shown and clicked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loadsRendersSendsImpressionOnceAndOpensClickUrl() throws Exception {
        // load() returns once "loading true" is heard; "received" only follows after the view is
        // put on screen, as the later assertion shows.
        AdClientNativeAd ad = load(NATIVE_AD, binder());
        assertEquals(Arrays.asList("loading true"), events);
        View view = ad.getView(screen);
        screen.addView(view);
        final ImageView icon = view.findViewById(R.id.native_ad_icon);
        // The icon's image arrives asynchronously from the icon URL, so the test polls until the
        // ImageView has a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return icon.getDrawable() != null;
            }
        });
        assertEquals("Tiles", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Match three", ((TextView) view.findViewById(R.id.native_ad_text)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.native_ad_cta)).getText().toString());
        // The inventory carries no privacy image, yet the bound privacy icon still gets a
        // drawable.
        assertNotNull(((ImageView) view.findViewById(R.id.native_ad_privacy_icon)).getDrawable());
        // Detaching, reattaching, hiding and showing the view give the SDK several chances to
        // count a display. The expected lists below still hold one "received" and one impression
        // sync.
        screen.removeView(view);
        screen.addView(view);
        view.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
        assertEquals(Arrays.asList("loading true", "received"), events);
        // startedSyncs drains the started-service queue, so this call sees only the services
        // started so far, and the later call sees only the click's.
        assertEquals(Arrays.asList("IMPRESSION_BEACONS_SYNCHRONIZATION " + server.getUrl() + "/beacon/impression?bannerId=401&r=1"),
                startedSyncs());

        // Registers an activity that handles browsable http VIEW intents, so the click's intent
        // resolves and getNextStartedActivity can report it.
        installBrowser();
        view.findViewById(R.id.native_ad_title).performClick();
        // Runs the tasks the click posted to the main looper before the started activity and the
        // events are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(server.getUrl() + "/landing?b=401",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("loading true", "received", "clicked"), events);
        assertEquals(Arrays.asList("CLICK_BEACONS_SYNCHRONIZATION " + server.getUrl() + "/beacon/click?bannerId=401&r=1"),
                startedSyncs());
    }

    @Test
    public void onlyClickableAssetsOpenTheClickUrl() throws Exception {
        // Declaring the call to action as a clickable asset limits clicks to it. The title is
        // bound but not listed, so it must no longer open the landing page.
        AdClientNativeAdBinder binder = binder().addClickableAsset(R.id.native_ad_cta);
        binder.getClickableItems().add(android.R.id.text1); // an item of another layout
        View view = load(NATIVE_AD, binder).getView(screen);
        screen.addView(view);
        installBrowser();
        view.findViewById(R.id.native_ad_title).performClick();
        ShadowLooper.idleMainLooper();
        // No activity was started and no "clicked" event follows: the title's click was ignored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("loading true", "received"), events);
        view.findViewById(R.id.native_ad_cta).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(server.getUrl() + "/landing?b=401", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("loading true", "received", "clicked"), events);
    }

    @Test
    public void layoutWithoutMandatoryAssetFailsWithoutRequest() throws Exception {
        // Binds title, call to action and icon but no privacy icon. The error text names title,
        // icon, CTA and privacy icon as the required set, so the missing privacy icon is what
        // fails this layout.
        AdClientNativeAdBinder noPrivacyIcon = new AdClientNativeAdBinder(R.layout.native_ad_example)
                .bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
                .bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
                .bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon);
        load(NATIVE_AD, noPrivacyIcon);
        // The listener appends the message only when isAdLoaded() is false, giving "loading false
        // " plus the SDK's error text, then onFailedToReceiveAd adds "failed".
        assertEquals(Arrays.asList("loading false [ERROR]: Please check your native ad layout. Native ad format must "
                + "contain at least: title, icon, CTA (call to action button) and privacy information icon", "failed"), events);
        // The layout is rejected before any request, so the server saw none.
        assertEquals(0, server.getAdRequests().size());
    }

    @Test
    public void errorAnswerFailsAndSendsNoImpressionBeacons() throws Exception {
        // An answer of type error: its error text becomes the loading message and the ad fails.
        load("{\"native\":[{\"bannerId\":402,\"type\":\"error\",\"error\":\"No campaign\"}]}", binder());
        assertEquals(Arrays.asList("loading false [ERROR]: No campaign", "failed"), events);
        // A failed answer is still reported, as a single no-impression sync carrying bannerId 402.
        assertEquals(Arrays.asList("NO_IMPRESSION_BEACONS_SYNCHRONIZATION " + server.getUrl() + "/beacon/noImpression?bannerId=402&r=1"),
                startedSyncs());
        assertEquals(1, server.getAdRequests().size());

        // A placer goes on to its next position after a failed ad.
        AdClientStreamAdPlacer placer = new AdClientStreamAdPlacer(activity, new AdClientNativeAdPositioning.ClientPositioning()
                .addFixedPosition(1).addFixedPosition(3), new AdClientNativeAdViewRenderer(binder()));
        placer.setItemCount(10);
        placer.loadAds(params());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getAdRequests().size() == 3;
            }
        });
        // waitFor gives up silently after its 500 polls, so the count is asserted again here.
        assertEquals(3, server.getAdRequests().size());
    }

    @Test
    public void networkThatCannotServeIsExcludedAndTheNextAdLoads() throws Exception {
        // Puts an appNetwork entry for OGURY with bannerId 410 before the 401 native entry. The ad
        // that loads is 401, the last event is "loading true", and the second request (index 1)
        // carries excluded=410.
        AdClientNativeAd ad = load(NATIVE_AD.replace("[{", "[{\"bannerId\":410,\"type\":\"appNetwork\","
                + "\"AD_NETWORK\":\"OGURY\",\"API_KEY\":\"k\"},{"), binder());
        assertEquals("loading true", events.get(events.size() - 1));
        assertEquals(401, ad.getBannerId());
        assertTrue(server.getAdRequests().get(1).contains("excluded=410"));
    }

    @Test
    public void placerPutsAdsAtFixedAndRepeatingPositionsAndReportsThem() throws Exception {
        server = AdServer.start(NATIVE_AD);
        // Fixed positions are added as 3 then 1 yet come out in ascending order. With repeating 4
        // the test expects ads at 1, 3, 7 and 11: 10 items plus 4 ads make 14 positions, 0 to 13,
        // so 15 would fall past the end.
        AdClientStreamAdPlacer placer = new AdClientStreamAdPlacer(activity,
                new AdClientNativeAdPositioning.ClientPositioning().addFixedPosition(3).addFixedPosition(1)
                        .enableRepeatingPositions(4), new AdClientNativeAdViewRenderer(binder()));
        placer.setAdLoadedListener(new AdClientNativeAdLoadedListener() {
            public void onAdLoaded(int position) {
                events.add("loaded " + position);
            }

            public void onAdRemoved(int position) {
                events.add("removed " + position);
            }
        });
        placer.setItemCount(10);
        placer.loadAds(params());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Four requests and four loaded callbacks, one per position.
                return server.getAdRequests().size() == 4 && events.size() == 4;
            }
        });
        assertEquals(Arrays.asList("loaded 1", "loaded 3", "loaded 7", "loaded 11"), events);
        assertEquals(14, placer.getAdjustedCount(10));
        assertTrue(placer.isAd(7));
        // Adjusted position 3 holds an ad, so it has no original position (-1). Adjusted 8 has ads
        // at 1, 3 and 7 before it, so its original position is 8 - 3 = 5.
        assertEquals(-1, placer.getOriginalPosition(3));
        assertEquals(5, placer.getOriginalPosition(8));
        assertTrue(placer.getAdView(11, screen) instanceof AdClientNativeAdView);

        events.clear();
        // Ads are removed from the last position to the first, and the count drops back to the
        // plain 10 items without any new request.
        placer.clearAds();
        assertEquals(Arrays.asList("removed 11", "removed 7", "removed 3", "removed 1"), events);
        assertEquals(10, placer.getAdjustedCount(10));
        assertEquals(4, server.getAdRequests().size());
    }

    @Test
    public void placerKeepsAdsInLineWhenItemsAreInsertedAndRemoved() throws Exception {
        server = AdServer.start(NATIVE_AD);
        // Ads at adjusted 1 and 3 among 10 items; the test waits for the second ad before moving
        // items.
        final AdClientStreamAdPlacer placer = new AdClientStreamAdPlacer(activity, new AdClientNativeAdPositioning.ClientPositioning()
                .addFixedPosition(1).addFixedPosition(3), new AdClientNativeAdViewRenderer(binder()));
        placer.setItemCount(10);
        placer.loadAds(params());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return placer.isAd(3);
            }
        });
        // A new item at 0 pushes both ads down by one, to 2 and 4. Items then sit at 0, 1, 3 and
        // 5, so original item 3 is at 5.
        placer.insertItem(0);
        assertTrue(placer.isAd(2) && placer.isAd(4) && !placer.isAd(3));
        assertEquals(5, placer.getAdjustedPosition(3));
        // Removing original item 1 (adjusted 1) pulls the ads back to 1 and 3. The remaining items
        // 0, 1 and 2 then sit at 0, 2 and 4.
        placer.removeItem(1);
        assertTrue(placer.isAd(1) && placer.isAd(3) && !placer.isAd(2));
        assertEquals(2, placer.getAdjustedPosition(1));
        assertEquals(4, placer.getAdjustedPosition(2));
    }

    /**
     * Starts the server from inventory and wires the listener into events. It returns as soon as
     * "loading true" or "failed" is heard, or when waitFor's polls run out. The renderer's binder
     * sets the layout and the bound assets.
     */
    private AdClientNativeAd load(String inventory, AdClientNativeAdBinder binder) throws Exception {
        server = AdServer.start(inventory);
        AdClientNativeAd ad = new AdClientNativeAd(activity);
        ad.setConfiguration(params());
        ad.setClientNativeAdListener(new ClientNativeAdListener() {
            public void onLoadingAd(AdClientNativeAd ad, String message) {
                // isAdLoaded() is read at callback time. The message is appended only on failure,
                // which keeps the success event the bare "loading true".
                events.add("loading " + ad.isAdLoaded() + (ad.isAdLoaded() ? "" : " " + message));
            }

            public void onReceivedAd(AdClientNativeAd ad) {
                events.add("received");
            }

            public void onFailedToReceiveAd(AdClientNativeAd ad) {
                events.add("failed");
            }

            public void onClickedAd(AdClientNativeAd ad) {
                events.add("clicked");
            }
        });
        new AdClientNativeAdViewRenderer(binder).loadAd(ad);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("loading true") || events.contains("failed");
            }
        });
        return ad;
    }

    /**
     * Reads server.getUrl(), so the server must already be started.
     */
    private HashMap<ParamsType, Object> params() {
        HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
        params.put(ParamsType.KEY, "test-key");
        params.put(ParamsType.AD_SERVER_URL, server.getUrl());
        return params;
    }

    /**
     * Binds all five assets, including description and privacy icon, unlike the reduced binder in
     * the missing-asset test.
     */
    private static AdClientNativeAdBinder binder() {
        return new AdClientNativeAdBinder(R.layout.native_ad_example)
                .bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
                .bindTextAsset(AdClientNativeAd.DESCRIPTION_TEXT_ASSET, R.id.native_ad_text)
                .bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
                .bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon)
                .bindImageAsset(AdClientNativeAd.PRIVACY_ICON_IMAGE_ASSET, R.id.native_ad_privacy_icon);
    }

    /** Each beacon service start as "<sync type> <beacon URLs>". */
    private List<String> startedSyncs() {
        List<String> syncs = new ArrayList<String>();
        // getNextStartedService removes each intent it returns, so the loop empties the queue and
        // the next call starts fresh.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            String type = String.valueOf(i.getSerializableExtra("syncType"));
            ImpressionsTrackingBean bean = (ImpressionsTrackingBean) i.getSerializableExtra("syncData");
            // NO_IMPRESSION_BEACONS_SYNCHRONIZATION does not start with "IMPRESSION", so it falls
            // through to the no-impression list. Several beacons would be joined with commas.
            syncs.add(type + " " + String.join(",", type.startsWith("IMPRESSION") ? bean.getImpressionBeacons()
                    : type.startsWith("CLICK") ? bean.getClickBeacons() : bean.getNoImpressionBeacons()));
        }
        return syncs;
    }

    private void installBrowser() {
        // The filter added below makes this component answer browsable http VIEW intents, which
        // the landing URL needs.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times; each poll sleeps 10 ms of real time so background work can
        // finish, then runs the main looper 10 ms ahead. It returns without failing when the
        // condition never holds, leaving the check to the caller.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}
