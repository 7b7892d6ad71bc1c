/*
 * Gives calendars for now and for one day back, and compares two calendars by year and day of
 * year, ignoring the time of day. Each calendar's fields are read in its own time zone.
 */
package com.melsatra.elecom.util;

import java.util.Calendar;

public class TimeKit {

    public static Calendar today() {
        return Calendar.getInstance();
    }

    public static Calendar yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        return c;
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
