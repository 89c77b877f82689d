/*
 * Every "now" alias returns the device clock. getServerTime adds the offset kept in
 * TimeOffsetHolder. The day helpers work in the default time zone through Calendar and format days
 * as yyyy-MM-dd.
 */
package com.zennoza.tm.tminner.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Current time, server time (device time corrected by the NTP offset) and calendar-day helpers.
 */
public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return now();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimestamp() {
        return now();
    }

    public static long currentMillis() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    /**
     * The stored offset is added to the device time. For example, an offset of 5000 gives a time 5
     * s ahead of the device. Before any offset is set, the field's default of 0 makes this equal
     * to now().
     */
    public static long getServerTime() {
        return System.currentTimeMillis() + TimeOffsetHolder.getInstance().getTimeOffset();
    }

    public static long getSendTime() {
        return getServerTime();
    }

    /** Merged chat records are grouped by day under a date header. */
    public static boolean isSameTimeGroup(long time1, long time2) {
        return isSameDay(time1, time2);
    }

    public static boolean isSameTimeSection(long time1, long time2) {
        return isSameTimeGroup(time1, time2);
    }

    public static String formatHeaderTime(long time) {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe to
        // share.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time);
    }

    /** Same as formatHeaderTime: the day, as yyyy-MM-dd. */
    public static String formatDate(long time) {
        return formatHeaderTime(time);
    }

    public static String formatChatTime(long time) {
        return formatHeaderTime(time);
    }

    public static String formatTimeHeader(long time) {
        return formatHeaderTime(time);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // The year and day-of-year must both match in the local time zone. For example, 23:59 on
        // 31 December and 00:01 on 1 January differ by two minutes but are different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Calendar days from the day of start to the day of end. */
    public static int getDaysBetween(long start, long end) {
        // Both ends are first moved to local midnight, then the gap is divided by 24 h and
        // rounded, because a day that crosses a DST change is 23 or 25 hours long. For example, 23
        // h / 24 h = 0.96 rounds to 1. If end is before start, the result is negative.
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (double) TimeUnit.DAYS.toMillis(1));
    }

    public static int daysBetween(long start, long end) {
        return getDaysBetween(start, end);
    }

    public static int getDayDiff(long start, long end) {
        return getDaysBetween(start, end);
    }

    /** The day that lies the given number of days after time, as yyyy-MM-dd. */
    public static String getDateAfterDays(long time, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Adding to DAY_OF_YEAR carries over into the month and year, so 30 December plus 3 days
        // gives the 2 January of the next year. A negative days value goes back in time.
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    public static String dateAfterDays(long time, int days) {
        return getDateAfterDays(time, days);
    }

    public static String formatDayOffset(long time, int days) {
        return getDateAfterDays(time, days);
    }

    /**
     * All smaller fields are cleared to zero, giving 00:00:00.000 of the same local day.
     */
    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
