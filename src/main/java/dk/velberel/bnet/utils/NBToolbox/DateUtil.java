package dk.velberel.bnet.utils.NBToolbox;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * A date as the backend writes it, e.g. "2026-08-01T00:00:00"; an empty text is no date (null).
     */
    public static Date ParseJSONDate(String date) throws ParseException {
        if (date == null || date.isEmpty()) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date);
    }

    /**
     * The calendar set to the day (month from 0) at midnight.
     */
    public static Calendar getSetCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static String getFormattedDateStringFromDate(String format, Locale locale, Date date) {
        return new SimpleDateFormat(format, locale).format(date);
    }

    public static String getFormattedDateStringFromCalendar(String format, Locale locale, Calendar calendar) {
        return new SimpleDateFormat(format, locale).format(calendar.getTime());
    }

    /**
     * The day in the locale's own form of the DateFormat style, e.g. MEDIUM.
     */
    public static String getDeviceLocaleFormattedDateString(int style, Locale locale, Calendar calendar) {
        return DateFormat.getDateInstance(style, locale).format(calendar.getTime());
    }

    /**
     * The date in the pattern, or "" for no date.
     */
    public static String datePickerDateString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static boolean isSameDay(Date first, Date second) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(first).equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(second));
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(yesterday.getTime(), date);
    }

    /**
     * Whole days from the date's day to today, e.g. 1 for any time yesterday.
     */
    public static int daysAgo(Date date) {
        return (int) Math.round((midnight(new Date()) - midnight(date)) / (double) DateUtils.DAY_IN_MILLIS);
    }

    private static long midnight(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return getSetCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
    }

    public static boolean isSameYear(Date first, Date second) {
        return new SimpleDateFormat("yyyy", Locale.US).format(first).equals(new SimpleDateFormat("yyyy", Locale.US).format(second));
    }
}
