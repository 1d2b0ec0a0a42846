/*
 * Creates local notifications through s3eAndroidLocalNotify from LocalNotifyExample.JSON and
 * checks the results in the alarm and notification managers of a LoaderActivity. A created
 * notification becomes an RTC_WAKEUP alarm whose PendingIntent targets s3eAlarmManagerReceiver.
 * fire() delivers the next scheduled alarm and idles the main looper so the receiver's work runs.
 * A fired alarm posts a notification only after the host activity has been paused. Erasing by key
 * cancels both the pending alarm and the posted notification.
 */
package com.mileTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifyTest {
    private static final String JSON = LocalNotifyExample.JSON;
    /**
     * Held as a controller, not a bare activity, so tests can pause the host.
     */
    private ActivityController<LoaderActivity> host;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    private final s3eAndroidLocalNotify notify = new s3eAndroidLocalNotify();

    @Before
    public void start() {
        host = Robolectric.buildActivity(LoaderActivity.class).setup();
        alarms = shadowOf((AlarmManager) host.get().getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) host.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void fire() {
        // peekNextScheduledAlarm leaves the alarm in the scheduled list, unlike
        // getNextScheduledAlarm. Any later count of scheduled alarms still includes it.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsonSchedulesWakeupAlarmForTheReceiver() {
        long before = System.currentTimeMillis();
        notify.s3eAndroidNotificationCreateLocalNotification(JSON);
        // getNextScheduledAlarm takes the alarm off the shadow's list as it returns it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Bracketing the trigger time with the clock read before and after the call, each shifted
        // by 90000 ms, pins the alarm to 90 s after creation.
        assertTrue(alarm.triggerAtTime >= before + 90000 && alarm.triggerAtTime <= System.currentTimeMillis() + 90000);
        assertEquals(s3eAlarmManagerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The request code is the JSON's requestCode, 7, which also becomes the posted
        // notification's id.
        assertEquals(7, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void jsonWithoutTitleSchedulesNothing() {
        // Renaming the title key leaves the JSON without a title, and then no alarm is scheduled.
        notify.s3eAndroidNotificationCreateLocalNotification(JSON.replace("\"title\"", "\"name\""));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void firedAlarmPostsOnlyWhileTheGameIsNotInFront() {
        notify.s3eAndroidNotificationCreateLocalNotification(JSON);
        fire();
        // The host is still resumed, so the fired alarm posts nothing.
        assertEquals(0, notifications.getActiveNotifications().length);

        // After the pause, the same JSON is scheduled and fired again, and this time a
        // notification is posted.
        host.pause();
        notify.s3eAndroidNotificationCreateLocalNotification(JSON);
        fire();
        assertEquals(7, notifications.getActiveNotifications()[0].getId());
        Notification n = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Energy!", n.tickerText);
        assertEquals("ic_notify", host.get().getResources().getResourceEntryName(n.icon));
        // Tapping the notification opens LoaderActivity with the payload from the JSON in the
        // notificationData extra.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoaderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("level=3", open.getStringExtra("notificationData"));
    }

    @Test
    public void eraseByKeyCancelsItsAlarmAndPostedNotification() {
        // Drops requestCode and turns the key into chest, so the erase below can find both entries
        // by that key.
        String chest = JSON.replace("\"requestCode\":7,", "").replace("energy\"", "chest\"");
        host.pause();
        notify.s3eAndroidNotificationCreateLocalNotification(chest);
        fire();
        // A second chest alarm is scheduled while the first fired notification is still posted, so
        // there is one of each.
        notify.s3eAndroidNotificationCreateLocalNotification(chest);
        assertEquals(1, notifications.getActiveNotifications().length);

        // One erase by key removes the pending second alarm and the first posted notification
        // together.
        notify.s3eAndroidNotificationEraceLocalNotification("chest");
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
