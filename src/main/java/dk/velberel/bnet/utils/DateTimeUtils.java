/*
 * True when both calendars give the same year and day of year, each read in its own time zone.
 */
package dk.velberel.bnet.utils;

import java.util.Calendar;

/**
 * Date comparisons on calendars.
 */
public class DateTimeUtils {

    public static boolean areDatesSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
