package com.zalvilor.android.hicamera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app stores them: days as "yyyy-MM-dd", the server's times as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Today in the device's time zone.
     */
    public static String todayString() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(new Date());
    }

    /**
     * The day of the given time in GMT.
     */
    public static String formatGmtMillis(long millis) {
        return gmtFormat(DAY_PATTERN).format(new Date(millis));
    }

    /**
     * A day written by formatGmtMillis; now if it can't be read.
     */
    public static Date parseDateOrNow(String day) {
        try {
            return gmtFormat(DAY_PATTERN).parse(day);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Whole days from one date to a later one.
     */
    public static int daysBetween(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / DAY_MILLIS);
    }

    /**
     * The server's local time "yyyy-MM-dd HH:mm:ss" as epoch milliseconds, "0" if it can't be read.
     */
    public static String toMillisString(String time) {
        try {
            return String.valueOf(new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }

    private static SimpleDateFormat gmtFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
