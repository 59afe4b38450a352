/*
 * Tests the engine's local notification calls. pushNotification schedules an RTC_WAKEUP alarm
 * aimed at NotificationReceiver and records the code in a SharedPreferences file. Firing that
 * alarm posts an inbox-style notification and appends a push record. Tapping it runs
 * LocalNotificationIntentService, which stores the click data and opens the game. setUp resets the
 * public selection flags of LocalNotificationManager, which newProcess leaves alone.
 */
package com.selranex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selranex.wasteland.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private SharedPreferences persisted;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        LocalNotificationManager.wasNotificationSelected = false;
        LocalNotificationManager.selectedNotificationCode = "";
        TestSupport.startGame();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        persisted = app.getSharedPreferences("com.selranex.zombie.LocalNotificationManager", 0);
    }

    /**
     * Finds the alarm whose PendingIntent action equals the code, which is the string form of the
     * id given to pushNotification. Returns null when there is none.
     */
    private ScheduledAlarm alarmFor(String code) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (code.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm goes off: Android hands its intent to the receiver; returns the posted notification. */
    private Notification fire(String code) {
        // Robolectric delivers no alarms, so the receiver is called directly with the saved
        // intent. The newest notification is the last in the list, or null is returned when
        // nothing was posted.
        new NotificationReceiver().onReceive(app, shadowOf(alarmFor(code).operation).getSavedIntent());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    @Test
    public void pushFiresInTheBackgroundAndTheTapOpensTheGame() {
        long before = System.currentTimeMillis();
        CppCallJava.pushNotification(11, 600, "Your farm is ready", "1", "2");
        long after = System.currentTimeMillis();

        ScheduledAlarm alarm = alarmFor("11");
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The delay is in seconds: 600 gives a trigger time 600_000 ms after the clock readings
        // taken around the call.
        assertTrue(alarm.triggerAtTime >= before + 600_000 && alarm.triggerAtTime <= after + 600_000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(persisted.contains("11"));

        Notification shown = fire("11");
        assertEquals("Your farm is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String record = CppCallJava.getPushRecordData();
        // Fields in a record are joined with [,], and the record must end with the text and the
        // last argument, here 2.
        assertTrue(record.endsWith("[,]Your farm is ready[,]2"));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LocalNotificationIntentService.class.getName(), tap.getComponent().getClassName());
        // The service is built and onHandleIntent is called on the test thread, since nothing else
        // would run it.
        Robolectric.buildIntentService(LocalNotificationIntentService.class, tap).create().get().onHandleIntent(tap);
        assertEquals(record, CppCallJava.getPushClickData());
        assertTrue(LocalNotificationManager.wasNotificationSelected);
        assertEquals("com.selranex.zombie.notify", LocalNotificationManager.selectedNotificationCode);
        assertEquals(ZombieActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        CppCallJava.clearPushCache();
        assertEquals("", CppCallJava.getPushRecordData());
        assertEquals("", CppCallJava.getPushClickData());
    }

    @Test
    public void cancelOneCancelMinusOneAndCancelAllLeaveNoAlarm() {
        CppCallJava.pushNotification(21, 60, "a", "1", "1");
        CppCallJava.pushNotification(22, 60, "b", "1", "1");
        CppCallJava.cancelNotification(21);
        assertNull(alarmFor("21"));
        assertNotNull(alarmFor("22"));
        assertFalse(persisted.contains("21"));
        assertTrue(persisted.contains("22"));

        CppCallJava.pushNotification(23, 60, "c", "1", "1");
        // The string -1 removes every scheduled alarm and empties the preference file.
        CppCallJava.cancel("-1");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(persisted.getAll().isEmpty());

        CppCallJava.pushNotification(24, 60, "d", "1", "1");
        // 24 is fired before cancelAll, so the next fired push, 25, must show only its own line e.
        fire("24");
        CppCallJava.cancelAll();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(persisted.getAll().isEmpty());
        CppCallJava.pushNotification(25, 60, "e", "1", "1");
        assertEquals("e", shownLines(fire("25")));
    }

    /**
     * Joins the inbox lines with | in the order the notification holds them.
     */
    private static String shownLines(Notification n) {
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        StringBuilder sb = new StringBuilder();
        for (CharSequence line : lines) {
            sb.append(sb.length() > 0 ? "|" : "").append(line);
        }
        return sb.toString();
    }

    @Test
    public void inboxMergesRecentLinesNewestFirstAndKeepsEveryRecord() {
        Notification shown = null;
        // Six pushes are fired in turn, and the inbox keeps the five newest lines, newest first,
        // so L1 drops out.
        for (int i = 1; i <= 6; i++) {
            CppCallJava.pushNotification(30 + i, 60, "L" + i, "0", "3");
            shown = fire(String.valueOf(30 + i));
        }
        assertEquals("L6|L5|L4|L3|L2", shownLines(shown));
        // Sending the text L4 again moves it to the front instead of showing it twice, and L2
        // drops out, leaving four lines.
        CppCallJava.pushNotification(37, 60, "L4", "0", "");
        assertEquals("L4|L6|L5|L3", shownLines(fire("37")));
        // Records are separated by [;] and are not merged, so the seven pushes fired so far leave
        // seven records.
        assertEquals(7, CppCallJava.getPushRecordData().split("\\[;\\]").length);
        assertTrue(CppCallJava.getPushRecordData().endsWith("[,]L4[,]0"));
        CppCallJava.pushNotification(38, 60, "old", "0", "");
        // The second push with id 38 replaces the first one's text, so the fired notification
        // leads with new.
        CppCallJava.pushNotification(38, 60, "new", "0", "");
        assertTrue(shownLines(fire("38")).startsWith("new|"));
    }

    @Test
    public void nothingIsShownWhileTheAppIsInFront() throws Exception {
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        top.importanceReasonCode = ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN;
        // processState is set by reflection alongside the public fields so that the shadow
        // ActivityManager reports this process in the foreground.
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(top, 2);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(top));

        CppCallJava.pushNotification(51, 60, "hidden", "1", "1");
        // While the app is in front, firing the alarm posts nothing and adds no push record.
        assertNull(fire("51"));
        assertEquals("", CppCallJava.getPushRecordData());
    }

    @Test
    public void type987SchedulesTheDelayedDisconnectAndItsCancel() {
        CppCallJava.pushNotification(987, 60, "bye", "1", "1");
        // Type 987 must create the private disconnectFuture and no alarm, and cancelling 987
        // cancels that future.
        Future<?> disconnect = (Future<?>) TestSupport.getStatic(CppCallJava.class, "disconnectFuture");
        assertNotNull(disconnect);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        CppCallJava.cancelNotification(987);
        assertTrue(disconnect.isCancelled());

        // With the future cleared, sendNotify for 987 followed by a cancel must still leave no
        // alarm and no preference for it.
        TestSupport.setStatic(CppCallJava.class, "disconnectFuture", null);
        CppCallJava.sendNotify("t", "x", 60, "987", "1", "1");
        CppCallJava.cancelNotification(987);
        assertNull(alarmFor("987"));
        assertFalse(persisted.contains("987"));
    }
}
