package com.tm.support.mic.tmsupmicsdk.utils;

import com.zennoza.tm.tminner.utility.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Chat time stamps: current and server time, and the formats the message lists show.
 */
public class DateUtil {

    public static final String dateFormat = "yyyy-MM-dd";

    public static final String dateTimeFormat = "yyyy-MM-dd HH:mm";

    public static final String chineseDateTimeFormat = "yyyy年MM月dd日 HH:mm";

    private static final String TIME_FORMAT = "HH:mm";

    private static final String MONTH_DAY_TIME_FORMAT = "MM-dd HH:mm";

    private static final long REVOKE_PERIOD_MILLIS = TimeUnit.MINUTES.toMillis(2);

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long currentTimestamp() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long getTimeStamp() {
        return now();
    }

    /** The current time in milliseconds, as text (used for file names). */
    public static String getNowTimestamp() {
        return String.valueOf(now());
    }

    /** Device time corrected by the server clock offset. */
    public static long getServerTime() {
        return TimeUtil.getServerTime();
    }

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatMillis(millis, dateTimeFormat);
    }

    /** Parses a yyyy-MM-dd date to the millis of its start; 0 if the text is no such date. */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Seconds from start to end. */
    public static long secondsBetween(long start, long end) {
        return TimeUnit.MILLISECONDS.toSeconds(end - start);
    }

    public static boolean isWithinTwoMinutes(long now, long timestamp) {
        return now - timestamp <= REVOKE_PERIOD_MILLIS;
    }

    public static boolean isWithinRevokePeriod(long now, long timestamp) {
        return isWithinTwoMinutes(now, timestamp);
    }

    /** HH:mm for today, else date and time. */
    public static String formatTimeOrDateTime(long millis) {
        return formatMillis(millis, isToday(millis) ? TIME_FORMAT : dateTimeFormat);
    }

    public static String formatTime(long millis) {
        return formatTimeOrDateTime(millis);
    }

    public static String formatMsgTime(long millis) {
        return formatTimeOrDateTime(millis);
    }

    public static String formatMessageTime(long millis) {
        return formatTimeOrDateTime(millis);
    }

    /** HH:mm for today, MM-dd HH:mm within this year, else the full date and time. */
    public static String formatRelativeTime(long millis) {
        if (isToday(millis)) {
            return formatMillis(millis, TIME_FORMAT);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return formatMillis(millis, thisYear ? MONTH_DAY_TIME_FORMAT : dateTimeFormat);
    }

    public static String formatRecent(long millis) {
        return formatRelativeTime(millis);
    }

    private static boolean isToday(long millis) {
        return TimeUtil.isSameDay(millis, now());
    }
}
