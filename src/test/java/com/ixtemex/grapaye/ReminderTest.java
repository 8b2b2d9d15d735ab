/*
 * Sets the phone's clock with SystemClock and checks the monthly reminder: the alarm armed at
 * start, the notification posted when it fires, the alarm re-armed for the next month, and the
 * date helpers in functions behind them. The Config annotation has Robolectric instrument the B4A
 * keywords package, so its reads of System.currentTimeMillis follow the clock set here and not the
 * real time. The at helper builds times in the default time zone, and each test sets the clock
 * before anything reads it.
 */
package com.ixtemex.grapaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.os.SystemClock;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The due-date reminder and the date rules it rests on; the phone's clock is set here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "anywheresoftware.b4a.keywords")
public class ReminderTest {
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Clearing zeroes seconds and milliseconds, so results compare exactly with alarm trigger
        // times.
        c.clear();
        // Calendar months count from 0, so the 1-based month is lowered by one.
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * Returns the trigger time of the first scheduled alarm whose PendingIntent targets the
     * reminder class, and fails the test if there is none.
     */
    private static long reminderAlarm() {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a
                : shadowOf(App.app().getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(reminder.class.getName()))
                return a.getTriggerAtMs();
        throw new AssertionError("no reminder alarm");
    }

    @Test
    public void reminderNotifiesAndSetsTheNextDueDate() throws Exception {
        SystemClock.setCurrentTimeMillis(at(2026, 3, 9, 8, 0));
        App app = App.start();
        // From the morning of the 9th, the first due time is the coming midnight that starts the
        // 10th.
        assertEquals(at(2026, 3, 10, 0, 0), reminderAlarm());
        SystemClock.setCurrentTimeMillis(at(2026, 3, 10, 0, 0));
        // The clock is moved to the alarm time first, so the next due date is computed from the
        // 10th itself.
        App.fireAlarm(reminder.class);
        Notification n = App.notification(3);
        assertEquals("PAYE and SSNIT due", n.extras.getString(Notification.EXTRA_TITLE));
        // The due time now equals the clock, so the reminder re-arms for the 10th of the next
        // month, not for the same instant.
        assertEquals(at(2026, 4, 10, 0, 0), reminderAlarm());
        // The notification is opened from the donate page and must still lead to the main page.
        app.tap("lblDonate2");
        app.open(n);
        assertTrue(app.view("btnCalculate").isShown());
    }

    @Test
    public void dueDateIsTheNextTenthAtMidnight() throws Exception {
        SystemClock.setCurrentTimeMillis(at(2026, 3, 9, 23, 59));
        // One minute before the 10th, that day is still ahead.
        assertEquals(at(2026, 3, 10, 0, 0), functions._getnotificationtime(null));
        SystemClock.setCurrentTimeMillis(at(2026, 3, 10, 0, 0));
        // Exactly at midnight on the 10th, that date counts as passed, and the next month's is
        // given.
        assertEquals(at(2026, 4, 10, 0, 0), functions._getnotificationtime(null));
        SystemClock.setCurrentTimeMillis(at(2026, 12, 31, 12, 0));
        // From late December the year rolls over to the 10th of January.
        assertEquals(at(2027, 1, 10, 0, 0), functions._getnotificationtime(null));
    }

    /** Helpers that nothing calls today stay right: the next of some daily times, and the old tax bands. */
    @Test
    public void nextDailyTimeAndOldBands() throws Exception {
        SystemClock.setCurrentTimeMillis(at(2026, 5, 4, 12, 0));
        // Times are hours as numbers, 17.5 being 17:30; at noon, 17:30 is chosen even though 9
        // comes second in the list, so the list's order does not decide the result.
        assertEquals(at(2026, 5, 4, 17, 30), functions._getnexttime(null, Common.ArrayToList(new Object[] {17.5, 9})));
        SystemClock.setCurrentTimeMillis(at(2026, 5, 4, 20, 0));
        List times = Common.ArrayToList(new Object[] {9, 17.5});
        // At 20:00 every time has passed for today, so the earliest, 9:00, is taken on the next
        // day.
        assertEquals(at(2026, 5, 5, 9, 0), functions._getnexttime(null, times));
        assertEquals(97.675, functions._calculatebracrettax(null, 1000), 1e-9);
    }
}
