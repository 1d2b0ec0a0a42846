/*
 * Schedules, fires and cancels local notifications through s3eAndroidLocalNotify as the native
 * side would, with LoaderActivity as the host under Robolectric. Each create call takes JSON or a
 * string-replaced variant of it. scheduled() lists the alarms on ShadowAlarmManager, and posted()
 * lists the active notifications. Alarms are fired by hand and the main looper idled before
 * printing, so the receiver's work has run. posted() resolves icons through
 * LoaderActivity.m_Activity, so it needs the host to exist.
 */
package com.mileTro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Local notifications from the Marmalade host: the native side schedules one from JSON, the
 * alarm fires while the game is in front (nothing posted) and while it is paused (posted), and
 * the native side cancels one by its key.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotifyExample {
    /**
     * The variants below are made by String.replace on this text, so the exact spellings
     * '"title"', '"requestCode":7,' and 'energy"' matter. If one of them changes here, its replace
     * silently does nothing.
     */
    static final String JSON = "{\"title\":\"Energy full\",\"subtitle\":\"Come back and play\","
            + "\"secondsFromNow\":90,\"notificationKey\":\"energy\",\"tickerText\":\"Energy!\","
            + "\"requestCode\":7,\"extraData\":\"level=3\",\"smallIcon\":\"ic_notify\",\"isSound\":1}";

    @Test
    public void scheduleFireAndCancel() {
        ActivityController<LoaderActivity> host = Robolectric.buildActivity(LoaderActivity.class).setup();
        LoaderActivity activity = host.get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        s3eAndroidLocalNotify notify = new s3eAndroidLocalNotify();

        notify.s3eAndroidNotificationCreateLocalNotification(JSON);
        print("s3eAndroidNotificationCreateLocalNotification(" + JSON + ")", scheduled(alarms));
        // Renaming the title key sends the same notification key without a title, and the alarm
        // list printed next shows whether it replaced the first alarm or was added beside it.
        notify.s3eAndroidNotificationCreateLocalNotification(JSON.replace("\"title\"", "\"name\""));
        print("s3eAndroidNotificationCreateLocalNotification(the same without title)", scheduled(alarms));

        // peekNextScheduledAlarm picks the earliest alarm, and firing it by hand stands in for
        // waiting the 90 s.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        print("alarm fired while the game is in front; posted", posted(notifications));

        // The host is paused before the same notification is scheduled again and fired, so this
        // firing happens with the game in the background.
        host.pause();
        notify.s3eAndroidNotificationCreateLocalNotification(JSON);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        print("alarm fired while the game is paused; posted", posted(notifications));

        // requestCode is swapped for NotificationId 7 and the key energy for chest, so this
        // notification carries no request code.
        String chest = JSON.replace("\"requestCode\":7,", "\"NotificationId\":7,").replace("energy\"", "chest\"");
        notify.s3eAndroidNotificationCreateLocalNotification(chest);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // It is scheduled a second time after firing, so a pending alarm exists for the erase call
        // to cancel.
        notify.s3eAndroidNotificationCreateLocalNotification(chest);
        print("key chest with NotificationId 7, no requestCode, fired once (cancels id 7) and scheduled again", scheduled(alarms) + "; posted " + posted(notifications));
        // The erase goes by key, and both lists printed after it show what that key removed.
        notify.s3eAndroidNotificationEraceLocalNotification("chest");
        print("s3eAndroidNotificationEraceLocalNotification(chest)", scheduled(alarms) + "; posted " + posted(notifications));
    }

    static String scheduled(ShadowAlarmManager alarms) {
        StringBuilder out = new StringBuilder("alarms [");
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Adding 500 before dividing by 1000 rounds to the nearest second: an alarm 89 600 ms
            // away prints as 90 s, where plain division would give 89.
            out.append(" type ").append(alarm.type).append(" in ")
                    .append((alarm.triggerAtTime - System.currentTimeMillis() + 500) / 1000).append(" s for ")
                    .append(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName())
                    .append(" request ").append(shadowOf(alarm.operation).getRequestCode());
        }
        return out.append(" ]").toString();
    }

    static String posted(NotificationManager notifications) {
        StringBuilder out = new StringBuilder("[");
        // Each active notification prints its id, title, text, ticker, icon entry name, the
        // activity its content intent opens and that intent's notificationData extra.
        for (android.service.notification.StatusBarNotification sbn : notifications.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            out.append(" {id ").append(sbn.getId())
                    .append(" title '").append(n.extras.getString(Notification.EXTRA_TITLE))
                    .append("' text '").append(n.extras.getString(Notification.EXTRA_TEXT))
                    .append("' ticker '").append(n.tickerText)
                    .append("' icon ").append(activity().getResources().getResourceEntryName(n.icon))
                    .append(" opens ").append(shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName())
                    .append(" notificationData '")
                    .append(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notificationData")).append("'}");
        }
        return out.append(" ]").toString();
    }

    static LoaderActivity activity() {
        // This reads the loader's static activity rather than the local host, so posted() needs no
        // activity argument.
        return LoaderActivity.m_Activity;
    }

    static void print(String call, Object result) {
        System.out.println("[notify] " + call + " -> " + result);
    }
}
