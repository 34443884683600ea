/*
 * Starts NotificationCenter directly with two templates, then checks what it stores in the
 * notify_cfg preferences, which daily alarms it sets and the notice one of them posts. It also
 * checks that a boot broadcast starts the service. The first test moves the default time zone, and
 * each test restores it afterwards.
 */
package com.ralrovan.dummy.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralrovan.dummy.AppTestBase;
import com.ralrovan.dummy.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends AppTestBase {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // TimeZone.setDefault is process-wide, so the zone captured at construction is put back to
        // keep it from reaching later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void templatesAreKeptAndEachTimeFiresADailyNotice() throws Exception {
        // Local time is moved to about noon, so that 06:30 has passed today and 18:45 has not.
        long now = System.currentTimeMillis();
        // For example, with now % 86400000 = 30000000 (08:20 UTC), the offset is 43200000 −
        // 30000000 = 13200000 ms, truncated to whole minutes, so local time is UTC plus 3h40,
        // about 12:00.
        int offset = (int) ((12 * 3600000L - now % 86400000L) / 60000 * 60000);
        TimeZone.setDefault(new SimpleTimeZone(offset, "noon"));

        Intent start = new Intent(app, NotificationCenter.class)
                .putExtra("data", "1_06:30:00;18:45:00_Come back_1_1&2_20:15:00_Daily gift_1_1");
        // Each time of a template is kept once, keyed by the template id and the time's index,
        // which is the map checked below.
        Robolectric.buildService(NotificationCenter.class, start).create().startCommand(0, 1);

        Map<String, Object> kept = new HashMap<String, Object>();
        kept.put("1_0", "06:30:00_Come back");
        kept.put("1_1", "18:45:00_Come back");
        kept.put("2_0", "20:15:00_Daily gift");
        assertEquals(kept, app.getSharedPreferences("notify_cfg", Context.MODE_PRIVATE).getAll());

        Calendar tomorrow = Calendar.getInstance();
        int today = tomorrow.get(Calendar.DAY_OF_YEAR);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Set<String> fires = new HashSet<String>();
        ScheduledAlarm evening = null;
        // Every alarm must repeat every 24 hours. Its first trigger is labelled by day and
        // hour:minute, and the 18 o'clock alarm is kept so it can be fired by hand.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertEquals(24 * 3600000L, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            int day = at.get(Calendar.DAY_OF_YEAR);
            fires.add((day == today ? "today " : day == tomorrow.get(Calendar.DAY_OF_YEAR) ? "tomorrow " : "other ") + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
            if (at.get(Calendar.HOUR_OF_DAY) == 18) {
                evening = alarm;
            }
        }
        Set<String> expected = new HashSet<String>();
        // At local noon 06:30 has already passed, so its first firing moves to tomorrow, while
        // 18:45 and 20:15 still fire today.
        expected.add("tomorrow 6:30");
        expected.add("today 18:45");
        expected.add("today 20:15");
        assertEquals(expected, fires);

        // Sending the alarm's PendingIntent and idling must post exactly one notice, titled with
        // the app name and carrying the text of that time's template.
        evening.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void bootStartsTheNotificationService() {
        // Clearing first makes sure the service found afterwards was started by this broadcast and
        // not by the launch in startApp.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(NotificationCenter.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
