/*
 * Static date and time helpers over epoch milliseconds. formatDate, formatDateInZone and parseDate
 * build a fresh SimpleDateFormat from a pattern on each call. createValidity and
 * createRemainingValidity fill an RFQInfoValidity tag and value from a validity string.
 * formatSmartTime picks a label by how close a timestamp is to now, using the private isToday,
 * isYesterday and isSameWeekAsNow checks and the four shared static DateFormat fields. Locale and
 * time zone are the defaults unless a zone is passed in.
 */
package com.britevik.suppliers.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.App;
import app.constants.AppConstants;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.RFQInfoValidity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static final String DATE_YMD_CN = "yyyy年MM月dd日";

    public static final String DATE_MD_HM_CN = "MM月dd日HH时mm分";

    public static final String DATETIME_SECONDS = "yyyy-MM-dd HH:mm:ss";

    public static final String DATETIME_DOTTED_SECONDS = "yyyy.MM.dd HH:mm:ss";

    public static final String DATETIME_COMPACT = "yyyyMMddHHmmss";

    public static final String DATETIME_MINUTES = "yyyy-MM-dd HH:mm";

    public static final String DATETIME_DOTTED_MINUTES = "yyyy.MM.dd HH:mm";

    public static final String DATE_ISO = "yyyy-MM-dd";

    public static final String DATE_COMPACT = "yyyyMMdd";

    public static final String DATE_DOTTED = "yyyy.MM.dd";

    public static final String SHORT_DATETIME_SECONDS = "MM-dd HH:mm:ss";

    public static final String YEAR_MONTH = "yyyy-MM";

    public static final String MONTH_DAY = "MMMM dd";

    public static final String TIME_SECONDS = "HH:mm:ss";

    public static final String SHORT_DATETIME_MINUTES = "MM-dd HH:mm";

    private static final String PREFIXED_TIME_FORMAT_1 = "下午 %s";

    private static final String PREFIXED_TIME_FORMAT_2 = "上午 %s";

    //周日需放首位
    private static final int[] WEEKDAY_LABEL_IDS = new int[]
            {0, R.string.nJ,R.string.oJ, R.string.pJ, R.string.qJ, R.string.rJ, R.string.sJ, R.string.tJ};

    /**
     * 3600 × 24 × 7 × 1000 = 604,800,000 ms; the int product 604,800 is widened by the final long
     * factor.
     */
    private static final long ONE_WEEK_MILLIS=3600 * 24* 7 * 1000L;

    public static final String MONTH_PATTERN = "MM";

    public static final String DAY_PATTERN = "dd";


    /**
     * Built once at class load without an explicit Locale, so these four formatters keep the
     * default locale and time zone in force at that moment.
     */
    private static final DateFormat FULL_DATE_FORMAT = new SimpleDateFormat(DATE_ISO);

    private static final DateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");

    private static final DateFormat TIME_FORMAT_24 = new SimpleDateFormat("HH:mm");

    private static final DateFormat TIME_FORMAT_12 = new SimpleDateFormat("a h:mm");

    /**
     * 格式化日期
     */
    public static String formatDate(Long date, String formatString) {
        // Any exception, such as a null date failing to unbox or an invalid pattern, yields ""
        // instead of propagating.
        try {
            return new SimpleDateFormat(formatString, Locale.getDefault()).format(new Date(date));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as formatDate but with an optional zone; a null timeZone keeps the default zone.
     */
    public static String formatDateInZone(Long date, String formatString, TimeZone timeZone) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
            if (timeZone != null) {
                dateFormat.setTimeZone(timeZone);
            }
            return dateFormat.format(new Date(date));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回RFQ的有效期信息
     */
    public static RFQInfoValidity createValidity(Context c, String validity) {
        // Empty or null validity leaves validityValue as ""; otherwise the text goes unchanged to
        // DensityUtil.formatDate with DATE_ISO.
        RFQInfoValidity infoValidity = new RFQInfoValidity();
        infoValidity.validityTag = c.getString(R.string.u0);
        infoValidity.validityValue = "";
        if (!TextUtils.isEmpty(validity)) {
            infoValidity.validityValue = DensityUtil.formatDate(validity, DATE_ISO);
        }
        return infoValidity;
    }

    /**
     * validity is epoch millis as text. An unparsable value leaves endTime at 0, so it counts as
     * already passed and the raw text goes to formatDate.
     */
    public static RFQInfoValidity createRemainingValidity(Context c, String validity) {
        RFQInfoValidity infoValidity = new RFQInfoValidity();
        infoValidity.validityTag = c.getString(R.string.lw0);
        infoValidity.validityValue = "";
        if (!TextUtils.isEmpty(validity)) {
            long endTime = 0;
            try {
                endTime = Long.parseLong(validity);
            } catch (Exception e) {
                //nothing
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime >= endTime) {
                infoValidity.validityValue = DensityUtil.formatDate(validity, DATE_ISO);
            } else {
                long betweenTime = endTime - currentTime;
                // Remaining time picks the output in units of AppConstants.oneDayMillis: 90 or
                // more gives a fixed label, more than 15 gives the end date, more than 1 gives a
                // day count, otherwise an h/m/s countdown.
                if (betweenTime >= AppConstants.oneDayMillis * 90) {
                    infoValidity.validityValue = c.getString(R.string.iw0);
                } else if (betweenTime > AppConstants.oneDayMillis * 15) {
                    infoValidity.validityValue = DensityUtil.formatDate(validity, DATE_ISO);
                } else if (betweenTime > AppConstants.oneDayMillis) {
                    infoValidity.validityTag = c.getString(R.string.kw0);
                    // The day count truncates and then adds one: 3.5 units left gives 3 + 1 = 4,
                    // and exactly 2 units gives 3.
                    infoValidity.validityValue = c.getString(R.string.jw0, (betweenTime / AppConstants.oneDayMillis + 1));
                } else {
                    infoValidity.validityTag = c.getString(R.string.kw0);
                    infoValidity.validityValue = formatDuration((int) betweenTime);
                }
            }
        }
        return infoValidity;
    }

    /**
     * Uses the default zone and locale; each call builds its own formatter.
     */
    public static String currentDateTime() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat(DATETIME_SECONDS);
        return formatter.format(curDate);
    }

    /**
     * Checks run from nearest to farthest: today gives only the clock time, then yesterday, then a
     * weekday label for the current week, then MM-dd within this year, then yyyy-MM-dd. Yesterday
     * is tested before the week check, so it wins when both match. needHotTime appends the clock
     * time after a space to every label except today's.
     */
    public static String formatSmartTime(long time, boolean needHotTime) {
        String formatTimeString;
        // Hour style follows the system TIME_12_24 setting, read on every call; any value other
        // than "12", including null, selects the 24-hour formatter.
        if (is12HourFormat()) {
            formatTimeString = TIME_FORMAT_12.format(time);
        } else {
            formatTimeString = TIME_FORMAT_24.format(time);
        }

        if (isToday(time)) {
            return formatTimeString;
        }
        if (isYesterday(time)) {
            String yesterday = App.getAppContext().getString(R.string.vJ);
            return needHotTime ? yesterday + " " + formatTimeString : yesterday;
        }
        if (isSameWeekAsNow(time)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            int day = c.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY) and indexes WEEKDAY_LABEL_IDS
            // directly, so its slot 0 is never read.
            String weekDay = App.getAppContext().getString(WEEKDAY_LABEL_IDS[day]);
            return needHotTime ? weekDay + " " + formatTimeString : weekDay;
        }

        if (isSameYear(time)) {
            return needHotTime ? MONTH_DAY_FORMAT.format(time) + " " + formatTimeString : MONTH_DAY_FORMAT.format(time);
        }

        return needHotTime ? FULL_DATE_FORMAT.format(time) + " " + formatTimeString : FULL_DATE_FORMAT.format(time);
    }

    /**
     * Month is Calendar.MONTH + 1 with no zero padding, so a March timestamp gives the year, "-",
     * then "3".
     */
    public static String getYearMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) +"-"+(c.get(Calendar.MONTH)+1);
    }

    // 是否为今年
    private static boolean isSameYear(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR);
    }

    // 是否是同一周
    private static boolean isSameWeekAsNow(final long timeMillis) {
        long now = System.currentTimeMillis();
        return isSameWeek(timeMillis, now);
    }

    // 是否在同一周
    private static boolean isSameWeek(final long timeOneMillis, final long timeTwoMillis) {
        // Requires equal YEAR fields and equal WEEK_OF_YEAR, with week boundaries set by the
        // default Calendar's locale.
        Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTimeInMillis(timeOneMillis);

        Calendar calendarTwo = Calendar.getInstance();
        calendarTwo.setTimeInMillis(timeTwoMillis);

        if (calendarOne.get(Calendar.YEAR) - calendarTwo.get(Calendar.YEAR) != 0) {
            return false;
        }

        return calendarOne.get(Calendar.WEEK_OF_YEAR) == calendarTwo.get(Calendar.WEEK_OF_YEAR);
    }

    // 是否是12小时制
    private static boolean is12HourFormat() {
        String value = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);
        return "12".equals(value);
    }

    // 是否为 今天
    private static boolean isToday(final long time) {
        // DateUtils.isToday compares against the current day in the default time zone.
        return DateUtils.isToday(time);
    }

    // 是否为 昨天
    private static boolean isYesterday(final long time) {
        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        c.setTimeInMillis(time);
        now.setTimeInMillis(System.currentTimeMillis());
        // Steps now back one calendar day and compares both year and DAY_OF_YEAR, so only the
        // previous day matches, including across New Year.
        now.add(Calendar.DAY_OF_YEAR, -1);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns -1L when the text does not match the pattern; the SimpleDateFormat is built outside
     * the try, so an invalid pattern still throws.
     */
    public static Long parseDate(String dateString, String formatString){
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
        try {
            Date date = sdf.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            return -1L;
        }
    }

    /**
     * 格式化毫秒为时、分、秒
     *
     * @param time 毫秒
     * @return 类似：0h 12m 10s
     */
    private static String formatDuration(int time) {
        // Splits whole seconds into hours, minutes and seconds with no cap on hours: 3,730,000 ms
        // is 3730 s, which gives 1 h and leaves 130 s, then 2 m and 10 s, so the result is "1h 2m
        // 10s".
        int sec = time / 1000;
        int hour = sec / 3600;
        sec = sec % 3600;
        int min = sec / 60;
        sec = sec % 60;
        return String.valueOf(hour) + "h " + String.valueOf(min) + "m " + String.valueOf(sec) + "s";
    }
}
