package dk.velberel.bnet.utils.NBToolbox;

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

    /**
     * True when both dates fall on the same calendar day.
     */
    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
