/*
 * Drives the s3eKiip bridge against a LoaderActivity under Robolectric. ShadowS3eKiip records
 * native callbacks in its static calls list and content field. Setup builds the activity, idles
 * the main looper, clears the recorded calls and takes KiipFragmentHelper's default poptart queue.
 * Tests read that queue after each action to see what is queued and showing. The tests cover a
 * session poptart queued at startup, saved moments, the popup switch that controls display,
 * one-at-a-time showing, user details and a claimed reward reaching the native side.
 */
package com.drateLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowS3eKiip.class)
public class KiipTest {
    private final s3eKiip ext = new s3eKiip();
    private List<Poptart> queue;

    @Before
    public void start() {
        Robolectric.buildActivity(LoaderActivity.class).setup();
        // Lets the work the activity posted to the main looper run before recorded calls are
        // cleared, so each test sees only its own calls.
        idle();
        // calls is static and outlives each test, so it must be emptied here.
        ShadowS3eKiip.calls.clear();
        // Tests keep this reference and read it after each action, so it must be the live queue
        // and not a copy.
        queue = KiipFragmentHelper.getDefaultQueue();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling between save and show lets the save's completion run first. The queue then holds the
     * session poptart followed by the new moment.
     */
    private void saveAndShow(String moment) {
        ext.s3eKiipSaveMoment(moment);
        idle();
        ext.s3eKiipShowPoptart();
    }

    @Test
    public void initReadsTheManifestKeys() {
        assertEquals("placeholder-kiip-key", Kiip.getInstance().getAppKey());
    }

    @Test
    public void startsWithoutManifestMetaData() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).applicationInfo.metaData = null;
        Robolectric.buildActivity(LoaderActivity.class).setup();
        assertNull(Kiip.getInstance().getAppKey());
    }

    @Test
    public void sessionPoptartShowsWhilePopupsAreOn() {
        // At startup the session poptart is queued but hidden until popups are switched on.
        // Switching them off hides it again without removing it.
        assertEquals("Poptart(session_start)", queue.get(0).toString());
        assertFalse(queue.get(0).isShowing());
        ext.s3eSetIsShowPopup(true);
        assertTrue(queue.get(0).isShowing());
        ext.s3eSetIsShowPopup(false);
        assertFalse(queue.get(0).isShowing());
        assertEquals(1, queue.size());
    }

    @Test
    public void savedMomentsCompleteAndTheLastOneShows() {
        // Clearing the session poptart first leaves only the saved moments in the queue.
        ext.s3eRemoveAllPopups();
        ext.s3eSetIsShowPopup(true);
        ext.s3eKiipSaveMoment("level_up");
        ext.s3eKiipSaveMoment("boss_beaten");
        idle();
        // Each save reports completion to the native side once, with null, after the looper is
        // idled.
        assertEquals(Arrays.asList("native_saveMomentCompletion(null)", "native_saveMomentCompletion(null)"), ShadowS3eKiip.calls);
        ext.s3eKiipShowPoptart();
        // The head of the queue is the later moment, boss_beaten.
        assertEquals("Poptart(boss_beaten)", queue.get(0).toString());
        assertTrue(queue.get(0).isShowing());
    }

    @Test
    public void queuedPoptartsShowOneAtATime() {
        ext.s3eSetIsShowPopup(true);
        saveAndShow("level_up");
        Poptart first = queue.get(0), second = queue.get(1);
        assertFalse(second.isShowing());
        first.dismiss();
        idle();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // Dismissing the head shows the next poptart and leaves it as the only one queued.
        assertEquals(1, queue.size());
    }

    @Test
    public void removeAllLeavesNothingShowingOrQueued() {
        ext.s3eSetIsShowPopup(true);
        saveAndShow("level_up");
        Poptart first = queue.get(0), second = queue.get(1);
        // Removing everything both hides the showing poptart and empties the queue once the looper
        // is idled.
        ext.s3eRemoveAllPopups();
        idle();
        assertEquals(0, queue.size());
        assertFalse(first.isShowing() || second.isShowing());
    }

    @Test
    public void userDetailsReachKiip() {
        ext.s3eKiipSetEmailAddress("player@example.com");
        ext.s3eKiipSetGender("female");
        ext.s3eKiipSetBirthday("1990-05-17");
        Kiip kiip = Kiip.getInstance();
        assertEquals("player@example.com", kiip.getEmail());
        assertEquals("female", kiip.getGender());
        // A year-month-day string is parsed to the same instant as a GregorianCalendar at midnight
        // on that day. Text in another form, such as "May 17", clears the birthday to null.
        assertEquals(new GregorianCalendar(1990, Calendar.MAY, 17).getTime(), kiip.getBirthday());
        ext.s3eKiipSetBirthday("May 17");
        assertNull(kiip.getBirthday());
    }

    @Test
    public void claimedRewardReachesNativeSide() {
        // Turning popups on shows the session poptart as an AlertDialog, and clicking its positive
        // button claims the reward.
        ext.s3eSetIsShowPopup(true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        s3eKiip.ReceivedContent content = ShadowS3eKiip.content;
        assertEquals("session_start", content.content);
        assertEquals(1, content.quantity);
        // Only lengths are checked for the transaction id and the signature: 36 and 64 characters.
        assertEquals(36, content.transactionId.length());
        assertEquals(64, content.signature.length());
        // Claiming the reward also removes the poptart from the queue.
        assertEquals(0, queue.size());
    }
}
