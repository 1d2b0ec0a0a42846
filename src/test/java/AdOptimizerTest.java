/*
 * Robolectric tests drive AdOptimizer's numbered getters and setters against a real
 * LoaderActivity, and check the banner it places in the activity's m_TopLevel layout: its layout
 * rules, margins, scale, visibility and events. The events are compared against
 * ShadowAdOptimizer's static calls list, which setup clears so that each test sees only its own
 * strings. Tasks posted to the main looper run only when idle() advances its clock, so every
 * assertion that follows a post comes after an idle. Each test ends by removing the ad and idling
 * again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdOptimizer.class)
public class AdOptimizerTest {
    private ActivityController<LoaderActivity> controller;
    private LoaderActivity activity;
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh
     * AdOptimizer.
     */
    private final AdOptimizer ad = new AdOptimizer();

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume before any call on the ad.
        controller = Robolectric.buildActivity(LoaderActivity.class).setup();
        activity = controller.get();
        // The list is static, so calls recorded by earlier tests must be dropped here.
        ShadowAdOptimizer.calls.clear();
    }

    @After
    public void remove() {
        // Removing in every teardown, then idling so the removal can run, keeps one test's banner
        // out of the next.
        ad.s3eAdOptRemove();
        idle(10);
    }

    private void init(int orientation) {
        // 0 means the init was accepted; the idle lets the banner setup reach the UI thread before
        // the caller asserts.
        assertEquals(0, ad.s3eAdOptInitQ("game", "1.0", orientation));
        idle(10);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs each task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int rule(int verb) {
        // Reads the given verb's rule on m_TopLevel's first child, the banner container; 0 means
        // the rule is not set.
        return ((RelativeLayout.LayoutParams) activity.m_TopLevel.getChildAt(0).getLayoutParams()).getRules()[verb];
    }

    @Test
    public void initPlacesBannerByOrientationAndWorksAgainAfterRemove() {
        init(1);
        // Orientation 1 loads the config and then a house banner, placed at the top and centred.
        assertEquals(Arrays.asList("AdConfigLoaded", "AdLoaded house Banner"), ShadowAdOptimizer.calls);
        assertNotEquals(0, rule(RelativeLayout.ALIGN_PARENT_TOP));
        assertNotEquals(0, rule(RelativeLayout.CENTER_HORIZONTAL));
        // A second init while one is active returns 1.
        assertEquals(1, ad.s3eAdOptInitQ("game", "1.0", 1));
        ad.s3eAdOptSetInt(6, 40);
        ad.s3eAdOptSetFloat(3, 0.5f);

        assertEquals(0, ad.s3eAdOptRemove());
        idle(10);
        assertEquals(0, activity.m_TopLevel.getChildCount());
        // Orientation 7 puts the new banner at the bottom, and neither the old position nor the
        // old scale carries over.
        init(7);
        assertEquals(1, activity.m_TopLevel.getChildCount());
        assertEquals(-1, ad.s3eAdOptGetInt(6)); // the new banner is centred and unscaled
        assertEquals(1.0f, ad.s3eAdOptGetFloat(3), 0);
        assertNotEquals(0, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, rule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void positionAlignAndScale() throws InterruptedException {
        init(1);
        // Indexes 6 and 7 set the container's left and top margins.
        ad.s3eAdOptSetInt(6, 40);
        ad.s3eAdOptSetInt(7, 100);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.m_TopLevel.getChildAt(0).getLayoutParams();
        assertEquals(40, lp.leftMargin);
        assertEquals(100, lp.topMargin);
        // With an explicit position, horizontal alignment reads 0 and centring is dropped.
        assertEquals(0, ad.s3eAdOptGetInt(8));
        assertEquals(0, rule(RelativeLayout.CENTER_HORIZONTAL));

        // Alignments 2 and 5 replace the x position, so 6 reads -1, and anchor the banner right
        // and bottom; the refused 1 leaves 9 at 5.
        ad.s3eAdOptSetInt(8, 2);
        ad.s3eAdOptSetInt(9, 5);
        ad.s3eAdOptSetInt(9, 1); // LEFT is no vertical alignment
        assertEquals(-1, ad.s3eAdOptGetInt(6));
        assertEquals(5, ad.s3eAdOptGetInt(9));
        assertNotEquals(0, rule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertNotEquals(0, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // Index 4 is the width: 240 gives a scale of 240 / 320 = 0.75, which is read back at 3.
        ad.s3eAdOptSetInt(4, 240);
        assertEquals(240, ad.s3eAdOptGetInt(4));
        ad.s3eAdOptSetInt(4, 50); // scale 0.16 is below 0.3
        assertEquals(240, ad.s3eAdOptGetInt(4));
        assertEquals(0.75f, ad.s3eAdOptGetFloat(3), 0);
        // A scale of 1.5 is not applied: the call returns 0 and 3 still reads 0.75.
        assertEquals(0, ad.s3eAdOptSetFloat(3, 1.5f));
        assertEquals(0.75f, ad.s3eAdOptGetFloat(3), 0);
        ad.s3eAdOptSetFloat(3, 0.5f);
        // A scale of 0.5 makes index 5 read 50 * 0.5 = 25, from the base of 50 that index 12
        // reports.
        assertEquals(25, ad.s3eAdOptGetInt(5));
        // native code sets the scale from its own thread; the banner changes on the UI thread
        View container = activity.m_TopLevel.getChildAt(0);
        // The animation captured before the change; a different one after the idle shows the scale
        // reached the UI thread.
        Animation before = container.getAnimation();
        // A lambda can capture only effectively final locals, so the worker's throwable is passed
        // back through an array.
        Throwable[] thrown = new Throwable[1];
        Thread nativeThread = new Thread(() -> {
            try {
                ad.s3eAdOptSetFloat(3, 0.75f);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        nativeThread.start();
        // The join queues the worker's post before idle() runs the looper.
        nativeThread.join();
        idle(10);
        assertNull(thrown[0]);
        assertNotEquals(before, container.getAnimation());

        // Setting 10 to 1 resets the alignments to 3 and 4 and the width to the unscaled 320.
        ad.s3eAdOptSetInt(10, 1);
        assertEquals(3, ad.s3eAdOptGetInt(8));
        assertEquals(4, ad.s3eAdOptGetInt(9));
        assertEquals(320, ad.s3eAdOptGetInt(4));
    }

    @Test
    public void visibilityAndColours() {
        init(1);
        View container = activity.m_TopLevel.getChildAt(0);
        // Each row holds the value set at 0, the expected container visibility, and the value read
        // back.
        int[][] cases = { { 0, View.INVISIBLE, 0 }, { -5, View.GONE, -1 }, { 3, View.VISIBLE, 1 } };
        for (int[] c : cases) {
            ad.s3eAdOptSetInt(0, c[0]);
            assertEquals(c[1], container.getVisibility());
            assertEquals(c[2], ad.s3eAdOptGetInt(0));
        }
        // The colours at 1 and 2 read back exactly as set, alpha included.
        ad.s3eAdOptSetInt(1, 0xff202020);
        ad.s3eAdOptSetInt(2, 0xffffff00);
        assertEquals(0xff202020, ad.s3eAdOptGetInt(1));
        assertEquals(0xffffff00, ad.s3eAdOptGetInt(2));
    }

    @Test
    public void settingsBeforeInit() {
        // Before init the scale reads -1, while set, full-screen load and remove all return 1; 11
        // and 12 already give the 320 by 50 base size.
        assertEquals(-1.0f, ad.s3eAdOptGetFloat(3), 0);
        assertEquals(1, ad.s3eAdOptSetFloat(3, 0.5f));
        assertEquals(1, ad.s3eAdOptLoadFullScreenAd(1, 0));
        assertEquals(1, ad.s3eAdOptRemove());
        assertEquals(320, ad.s3eAdOptGetInt(11));
        assertEquals(50, ad.s3eAdOptGetInt(12));

        // Cleared so that the first XIAdHandler log line is the one written by this init.
        ShadowLog.clear();
        // Indexes 13 to 16 are set before init and take effect at init; the comment below marks
        // 13's refused value.
        ad.s3eAdOptSetInt(14, 1);
        ad.s3eAdOptSetInt(13, 1);
        ad.s3eAdOptSetInt(13, 9); // unknown platform is refused
        ad.s3eAdOptSetInt(16, 1);
        ad.s3eAdOptSetInt(15, 1);
        ad.s3eAdOptSetInt(15, 2);
        init(1);
        ad.s3eAdOptSetInt(14, 0);
        assertTrue(ShadowLog.getLogsForTag("XIAdHandler").get(0).msg.endsWith("platform amazon"));
        ad.s3eAdOptLoadFullScreenAd(1, 0);
        idle(10);
        // With these settings the banner comes from backfill and the interstitial load fails.
        assertEquals(Arrays.asList("AdConfigLoaded", "AdLoaded backfill Banner", "AdFailed null Interstitial"), ShadowAdOptimizer.calls);
        ad.s3eAdOptRemove();
        idle(10);
        ad.s3eAdOptSetInt(13, 0);
    }

    @Test
    public void fullScreenAdsLoadShowAndClose() {
        init(1);
        ShadowAdOptimizer.calls.clear();
        // Full-screen type 0 and show type 5 are both refused with 1.
        assertEquals(1, ad.s3eAdOptLoadFullScreenAd(0, 0));
        assertEquals(1, ad.s3eAdOptShowFullScreenAd(5));
        String[] names = { "Interstitial", "MoreApps", "RewardedVideo", "OfferWall" };
        // Types 1 to 4 each load, show in a dialog, take a click on its content and close.
        for (int type = 1; type <= 4; type++) {
            String n = " house " + names[type - 1];
            ShadowAdOptimizer.calls.clear();
            assertEquals(0, ad.s3eAdOptLoadFullScreenAd(type, 1));
            idle(10);
            assertEquals(0, ad.s3eAdOptShowFullScreenAd(type));
            idle(10);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
            idle(10);
            // Only type 3 adds AdRewardedComplete between the click and the close.
            assertEquals(type == 3 ? Arrays.asList("AdLoaded" + n, "AdShown" + n, "AdClicked" + n, "AdRewardedComplete" + n, "AdClosed" + n)
                    : Arrays.asList("AdLoaded" + n, "AdShown" + n, "AdClicked" + n, "AdClosed" + n), ShadowAdOptimizer.calls);
        }
    }

    @Test
    public void eventToastsWhenLogIsNegative() {
        // -1 at 17 makes the ad's events appear as toasts; it goes back to 0 once init has run.
        ad.s3eAdOptSetInt(17, -1);
        init(1);
        ad.s3eAdOptSetInt(17, 0);
        assertEquals("Ad [1 house] BannerLoaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loaderEventsReachAdHandler() {
        init(1);
        ShadowAdOptimizer.calls.clear();
        // While paused for 30 s no event arrives; after resume, another 30 s brings exactly one
        // more house banner load.
        controller.pause();
        idle(30000);
        assertEquals(0, ShadowAdOptimizer.calls.size());
        controller.resume();
        idle(30000);
        assertEquals(Arrays.asList("AdLoaded house Banner"), ShadowAdOptimizer.calls);

        // Destroying the activity removes the banner and leaves nothing to remove, so the later
        // remove returns 1.
        controller.pause().stop().destroy();
        idle(10);
        assertEquals(0, activity.m_TopLevel.getChildCount());
        assertEquals(1, ad.s3eAdOptRemove());
    }

    @Test
    public void deviceIdOnceLookupAnswered() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        init(1);
        // String 1 is the name-based UUID of the ANDROID_ID's bytes, and string 2 has no value.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString(), ad.s3eAdOptGetString(1));
        assertNull(ad.s3eAdOptGetString(2));
    }
}
