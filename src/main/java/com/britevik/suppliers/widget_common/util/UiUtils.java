/*
 * Static helpers for Android UI code. They format millisecond timestamp strings as dates in the
 * English locale, show and hide the soft keyboard through InputMethodManager, and convert between
 * px, dp and sp using the display density. The methods share no state and can be called in any
 * order. formatDate passes a fixed pattern to formatTimestamp, and dp2px and sp2px round to the
 * nearest pixel.
 */
package com.britevik.suppliers.widget_common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtils {

    /**
     * 格式化时间戳
     *
     * @param timestamp 时间戳
     * @param format    Template string of the format, for example, "yyyy-MM-dd".
     */
    public static String formatTimestamp(String timestamp, String format) {

        // Null or empty input returns an empty string before any formatter is built; equals is
        // called on the literal, so putting the null check second still cannot throw.
        if ("".equals(timestamp) || timestamp == null) {
            return "";
        }
        // The English locale keeps month and day names from patterns such as MMM independent of
        // the device language.
        DateFormat dateFormat = new SimpleDateFormat(format, englishLocale());
        // Starts as the current time, so a non-numeric timestamp such as "abc" formats today's
        // date instead of failing.
        Date date = new Date();
        try {
            // The string is read as milliseconds since the epoch and formatted in the default time
            // zone.
            long time = Long.parseLong(timestamp);
            date = new Date(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dateFormat.format(date);
    }

    /**
     * 时间戳转时间
     *
     * @param timestamp 时间戳
     * @return 指定格式后的String
     */
    public static String formatDate(String timestamp) {
        return formatTimestamp(timestamp, "yyyy.MM.dd");
    }

    /**
     * @return Locale.ENGLISH
     */
    public static Locale englishLocale() {
        return Locale.ENGLISH;
    }

    /**
     * 隐藏键盘
     *
     * @param context context
     * @param view    view  所在界面的View
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active; the view's application
        // window token is used, so any attached view on the screen works.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        try {
            InputMethodManager manager = ((InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE));
            // If nothing has focus, getCurrentFocus returns null and this throws; the catch below
            // swallows it and the call does nothing.
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float px2dp1(@NonNull Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Unrounded division, e.g. 300px at density 3.0 gives 100dp.
        return pxValue / scale;
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(Context context, float spValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 12sp at
        // scaledDensity 2.75 gives 33.0 + 0.5, cast to 33.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput2(Activity activity, View v) {
        try {
            // The keyboard is requested only if the view actually takes focus; SHOW_IMPLICIT lets
            // the system decline.
            if (v.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // e.g. 25dp at density 2.625 gives 65.625 + 0.5 = 66.125, cast to 66px.
        return (int) (dpValue * scale + 0.5f);
    }
}
