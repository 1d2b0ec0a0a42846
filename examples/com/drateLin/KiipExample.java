/*
 * Runs the Kiip extension from the Marmalade host under Robolectric, with ShadowS3eKiip standing
 * in for the extension's native callbacks. Starting LoaderActivity starts Kiip. The example then
 * toggles the popup flag, claims a reward from an alert dialog, saves moments, shows, closes and
 * removes poptarts, and sets the user's email, gender and birthday. After each step queue() prints
 * KiipFragmentHelper's default poptart queue with each entry's state, and idle() first runs the
 * main looper so posted UI work lands before printing.
 */
package com.drateLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

/**
 * Kiip rewards from the Marmalade host: the loader's lifecycle starts Kiip and its session, and
 * the native side (its callbacks stood in for by ShadowS3eKiip) saves moments, shows and removes
 * poptarts and sets the user's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowS3eKiip.class)
public class KiipExample {

    @Test
    public void rewardsFromTheHost() {
        ActivityController<LoaderActivity> host = Robolectric.buildActivity(LoaderActivity.class).setup();
        // Idling before the singleton is read lets work posted during setup run.
        idle();
        Kiip kiip = Kiip.getInstance();
        print("loader started: Kiip.init with key " + kiip.getAppKey() + ", session started", queue());

        s3eKiip ext = new s3eKiip();
        ext.s3eSetIsShowPopup(true);
        print("s3eSetIsShowPopup(true)", queue());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        print("user claims the reward", queue());

        print("s3eKiipSaveMoment(level_up)", ext.s3eKiipSaveMoment("level_up"));
        idle();
        // The show result and the queue are printed on one line, so the queue's state is the one
        // right after the show.
        print("s3eKiipShowPoptart()", ext.s3eKiipShowPoptart() + " " + queue());
        print("s3eKiipSaveMoment(boss_beaten)", ext.s3eKiipSaveMoment("boss_beaten"));
        idle();
        print("s3eKiipShowPoptart()", ext.s3eKiipShowPoptart() + " " + queue());
        // cancel() on the dialog shown last stands for the user closing the poptart.
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        print("user closes the poptart", queue());
        // Turning the flag off and then on again prints the queue after each toggle on its own.
        ext.s3eSetIsShowPopup(false);
        print("s3eSetIsShowPopup(false)", queue());
        ext.s3eSetIsShowPopup(true);
        print("s3eSetIsShowPopup(true)", queue());
        ext.s3eRemoveAllPopups();
        idle();
        print("s3eRemoveAllPopups()", queue());

        ext.s3eKiipSetEmailAddress("player@example.com");
        ext.s3eKiipSetGender("female");
        // A year-month-day birthday is set here and one without a year below, and the getter is
        // read right after each set to show what each form leaves stored.
        ext.s3eKiipSetBirthday("1990-05-17");
        print("s3eKiipSetEmailAddress/Gender/Birthday(1990-05-17)", kiip.getEmail() + ", " + kiip.getGender() + ", " + kiip.getBirthday());
        ext.s3eKiipSetBirthday("May 17");
        print("s3eKiipSetBirthday(May 17)", kiip.getBirthday());

        // Pause and stop end the host's run, and idling lets their posted work finish inside the
        // test.
        host.pause().stop();
        idle();
    }

    static String queue() {
        StringBuilder out = new StringBuilder("queue [");
        // The queue is read fresh on each call, so every print is a snapshot of that moment.
        for (Poptart poptart : KiipFragmentHelper.getDefaultQueue()) {
            out.append(" ").append(poptart).append(poptart.isShowing() ? " showing" : " waiting");
        }
        return out.append(" ]").toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String call, Object result) {
        System.out.println("[kiip] " + call + " -> " + result);
    }
}
