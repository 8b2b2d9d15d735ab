/* Stand-in for the B4X library DateUtils (code module b4a.example.dateutils): the date functions the app calls, in local time. */
package b4a.example;

import anywheresoftware.b4a.BA;

import java.util.Calendar;

public class dateutils {
    /** ticks plus p.Months months (a day past the new month's end becomes its last day). */
    public static long _addperiod(BA ba, long ticks, _period p) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        c.add(Calendar.MONTH, p.Months);
        return c.getTimeInMillis();
    }

    /** 00:00 local time of that day; month is 1-based. */
    public static long _setdate(BA ba, int year, int month, int day) throws Exception {
        return _setdateandtime(ba, year, month, day, 0, 0, 0);
    }

    public static long _setdateandtime(BA ba, int year, int month, int day, int hour, int minute, int second) throws Exception {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    public static class _period {
        public int Months;

        public _period() {
        }
    }
}
