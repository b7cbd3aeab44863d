/*
 * Tests the local notifications Unity schedules: each request becomes an alarm, one-time ones post
 * a notification when due, a daily one is set for its next time of day, and a clear removes both
 * alarms and notifications. The second test writes the service's cache file by hand and checks
 * that creating the service again sets only what is still due.
 */
package com.belsatec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import host.Host;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void alarmsPostNotificationsUntilCleared() throws Exception {
        Host host = Host.launch();
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        // With repeat 0 the schedule acts as an offset of hours:minutes:seconds from now, 3 and 4
        // seconds here, which is why waiting five seconds fires both.
        host.call("LocalNotification", "DoLocalNotification",
                "{\"message\":\"体力已回满\",\"title\":\"体力\",\"nid\":1,\"repeat\":0,\"schedule\":\"0:0:3\"}");
        host.call("LocalNotification", "DoLocalNotification",
                "{\"message\":\"活动开始\",\"title\":\"活动\",\"nid\":2,\"repeat\":0,\"schedule\":\"0:0:4\"}");
        Calendar anHourAgo = Calendar.getInstance();
        anHourAgo.add(Calendar.HOUR_OF_DAY, -1);
        // With repeat 1 the schedule is a time of day: at 10:25:40 this builds "9:25:0", and the
        // alarm is expected tomorrow at 9:25:00.
        String daily = anHourAgo.get(Calendar.HOUR_OF_DAY) + ":" + anHourAgo.get(Calendar.MINUTE) + ":0";
        host.call("LocalNotification", "DoLocalNotification",
                "{\"message\":\"签到\",\"title\":\"每日\",\"nid\":3,\"repeat\":1,\"schedule\":\"" + daily + "\"}");

        // a daily time already past today goes to the same time tomorrow, repeating every day
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(3, alarms.size());
        ScheduledAlarm dailyAlarm = alarms.get(2);
        Calendar tomorrow = (Calendar) anHourAgo.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // The 2000 ms tolerance absorbs the time between the call and building the expectation.
        assertEquals(tomorrow.getTimeInMillis(), dailyAlarm.getTriggerAtMs(), 2000);
        assertEquals(AlarmManager.INTERVAL_DAY, dailyAlarm.getIntervalMs());

        // Five seconds covers both one-time alarms; the daily one is about a day away, so only two
        // notifications show.
        host.waitFor(5000);
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            shown.add(notification.extras.getString(Notification.EXTRA_TITLE) + ":"
                    + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(2, shown.size());
        assertTrue(shown.contains("体力:体力已回满") && shown.contains("活动:活动开始"));

        host.call("LocalNotification", "DoClearLocalNotification", "");
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // the cleared requests stay cleared when the service is created again
        Robolectric.buildService(NotificationService.class).create();
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void serviceCreatedAgainSetsWhatIsStillDue() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        String daily = inAnHour.get(Calendar.HOUR_OF_DAY) + ":" + inAnHour.get(Calendar.MINUTE) + ":0";
        // kept as the service keeps them: the nid as one char, then the request with its time
        try (Writer cache = new OutputStreamWriter(app.openFileOutput("nfcache", Context.MODE_PRIVATE))) {
            // Writer.write(int) writes the nid as a single character, so nids 1 and 3 become the
            // characters with those codes.
            cache.write(1);
            cache.write("{\"message\":\"体力已回满\",\"nid\":1,\"repeat\":0,\"schedule\":\"0:0:3\",\"currtime\":"
                    + (now - 3600000) + "}\n");
            cache.write(3);
            cache.write("{\"message\":\"签到\",\"nid\":3,\"repeat\":1,\"schedule\":\"" + daily + "\",\"currtime\":"
                    + (now - 2 * AlarmManager.INTERVAL_DAY) + "}\n");
        }
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();

        // the one-time request fired an hour ago; the daily one falls due in an hour, not days later
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        inAnHour.set(Calendar.SECOND, 0);
        assertEquals(inAnHour.getTimeInMillis(), alarms.get(0).getTriggerAtMs(), 2000);

        // the task removed, then the service destroyed
        service.get().onTaskRemoved(new Intent());
        service.destroy();
    }
}
