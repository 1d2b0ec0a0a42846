/*
 * Drives AdOptimizer through the calls a game's native side would make, with LoaderActivity as the
 * host under Robolectric. The sequence is settings before init, init, banner layout keys, a
 * full-screen load and show for each type 0 to 4, a loader pause and resume, removal, a second
 * init, and shutdown. Each result is printed, and the native_* callbacks land in
 * ShadowAdOptimizer, which the @Config installs. idle() advances the main looper after each call
 * that may post work, so posted callbacks print next to the call that caused them.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ad module's host: under Robolectric it starts the loader's activity and calls AdOptimizer as
 * the game's native side would, printing each call and what came back; ShadowAdOptimizer prints
 * the native_* callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdOptimizer.class)
public class AdOptimizerExample {
    /**
     * One AdOptimizer serves the whole test, so settings made before init carry into every later
     * call and into the second init.
     */
    private final AdOptimizer ad = new AdOptimizer();

    @Test
    public void adModule() {
        // setup() takes the loader through create, start and resume, so the host activity exists
        // before any ad call reaches it.
        ActivityController<LoaderActivity> controller = Robolectric.buildActivity(LoaderActivity.class).setup();
        // The ANDROID_ID is set before init and before the DEVICEID read below, so that read has a
        // value to return.
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e1c0a9b7d2468");

        // These two reads before init show what the width and height keys return while nothing is
        // set up yet.
        print("s3eAdOptGetInt(11 ORIG_WIDTH) before init", ad.s3eAdOptGetInt(11));
        print("s3eAdOptGetInt(12 ORIG_HEIGHT) before init", ad.s3eAdOptGetInt(12));
        // The platform, per-network disable and log settings all go in before s3eAdOptInitQ.
        print("s3eAdOptSetInt(13 PLATFORM, 0 android)", ad.s3eAdOptSetInt(13, 0));
        print("s3eAdOptSetInt(16 DISABLE_BANNER, network 1)", ad.s3eAdOptSetInt(16, 1));
        print("s3eAdOptSetInt(15 DISABLE_NETWORK, network 1)", ad.s3eAdOptSetInt(15, 1));
        print("s3eAdOptSetInt(14 SHOW_SDK_LOG, 1)", ad.s3eAdOptSetInt(14, 1));
        print("s3eAdOptInitQ(\"game\", \"1.0\", 1 portrait up)", ad.s3eAdOptInitQ("game", "1.0", 1));
        // 10 ms of main-looper time lets work posted by init run before printContainer reads the
        // banner container's placement.
        idle();
        printContainer(controller.get());
        print("s3eAdOptGetString(1 DEVICEID)", ad.s3eAdOptGetString(1));

        // Each pair is {key, value}, and names holds the label printed for the same index, so both
        // arrays must keep the same length and order. WIDTH is set twice (240 then 50) and VISIBLE
        // three times (0, -1, 1), so each get shows what the module keeps after a repeated or
        // unusual value.
        int[][] sets = { { 6, 40 }, { 7, 100 }, { 8, 2 }, { 9, 5 }, { 4, 240 }, { 4, 50 }, { 0, 0 }, { 0, -1 }, { 0, 1 }, { 1, 0xff202020 }, { 2, 0xffffff00 } };
        String[] names = { "X", "Y", "HALIGN", "VALIGN", "WIDTH", "WIDTH", "VISIBLE", "VISIBLE", "VISIBLE", "BGCOLOR", "TEXTCOLOR" };
        for (int i = 0; i < sets.length; i++) {
            ad.s3eAdOptSetInt(sets[i][0], sets[i][1]);
            print("s3eAdOptSetInt(" + sets[i][0] + " " + names[i] + ", " + sets[i][1] + "); s3eAdOptGetInt", ad.s3eAdOptGetInt(sets[i][0]));
        }
        // Reading HALIGN, VALIGN and X after key 10 (labelled RESET) shows which values set in the
        // loop are left in place.
        ad.s3eAdOptSetInt(10, 1);
        print("s3eAdOptSetInt(10 RESET, 1); s3eAdOptGetInt(8 HALIGN), (9 VALIGN), (6 X)", ad.s3eAdOptGetInt(8) + ", " + ad.s3eAdOptGetInt(9) + ", " + ad.s3eAdOptGetInt(6));
        print("s3eAdOptSetFloat(3 SCALE, 0.5)", ad.s3eAdOptSetFloat(3, 0.5f));
        print("s3eAdOptGetFloat(3 SCALE)", ad.s3eAdOptGetFloat(3));

        // For each type, the load runs with second argument 1 and the looper is idled before the
        // show, so work posted by the load runs first.
        for (int type = 0; type <= 4; type++) {
            print("s3eAdOptLoadFullScreenAd(" + type + ", 1)", ad.s3eAdOptLoadFullScreenAd(type, 1));
            idle();
            print("s3eAdOptShowFullScreenAd(" + type + ")", ad.s3eAdOptShowFullScreenAd(type));
            idle();
            // A dialog is tapped only if one is still showing after the show. The first child of
            // its content view is taken as the placeholder, and idling after the click lets
            // whatever the click posts run before the next type.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("[adopt] tap the full-screen placeholder");
                ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
                idle();
            }
        }

        System.out.println("[adopt] loader: pause, 30 s, resume, 30 s");
        controller.pause();
        // Idling 30 s while paused and again after resume moves the main looper's clock, so
        // delayed tasks tied to the loader's state get to run in both states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        print("s3eAdOptRemove()", ad.s3eAdOptRemove());
        idle();
        // The second init after remove uses orientation 7, and printContainer reads m_TopLevel's
        // first child again to show where the container sits this time.
        print("s3eAdOptInitQ(\"game\", \"1.0\", 7 landscape down)", ad.s3eAdOptInitQ("game", "1.0", 7));
        idle();
        printContainer(controller.get());
        System.out.println("[adopt] loader: shutdown");
        // Shutdown takes the loader through pause, stop and destroy, and the SCALE read afterwards
        // shows what the module returns once its host is gone.
        controller.pause().stop().destroy();
        idle();
        print("s3eAdOptGetFloat(3 SCALE) after shutdown", ad.s3eAdOptGetFloat(3));
    }

    private static void printContainer(LoaderActivity activity) {
        // This assumes m_TopLevel's first child has RelativeLayout params. getRules() is indexed
        // by the verb constants, and non-zero means the rule is set. Top and bottom are appended
        // side by side, so a container with both prints 'topbottom' and one with neither prints an
        // empty placement.
        int[] rules = ((RelativeLayout.LayoutParams) activity.m_TopLevel.getChildAt(0).getLayoutParams()).getRules();
        System.out.println("[adopt] banner container in m_TopLevel: " + (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? "top" : "")
                + (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ? "bottom" : "") + (rules[RelativeLayout.CENTER_HORIZONTAL] != 0 ? ", centred" : ""));
    }

    private static void idle() {
        // 10 ms runs every task posted without delay and also moves the clock that far for delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void print(String call, Object result) {
        System.out.println("[adopt] " + call + " -> " + result);
    }
}
