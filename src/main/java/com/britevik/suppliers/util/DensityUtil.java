package com.britevik.suppliers.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.view.inputmethod.InputMethodManager;

import com.britevik.future.common.utils.ImageLoader;
import com.prirator.frame.common.manager.MmkvStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unit conversion with the display metrics, screen size, soft keyboard, and the small date and
 * "last refreshed" helpers the list screens share.
 */
public class DensityUtil {

    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
    private static final String REFRESH_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // ---- dp / sp to px ----

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(null));
    }

    public static float dpF(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    /** A value in the given TypedValue unit (COMPLEX_UNIT_DIP, COMPLEX_UNIT_SP, ...) as pixels. */
    public static int toPx(float value, int unit) {
        return (int) (TypedValue.applyDimension(unit, value, metrics(null)) + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2Px(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    // ---- screen ----

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    public static boolean isPortrait(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getActivityScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    // ---- soft keyboard ----

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        hideSoftInput(activity, view);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hide(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void closeSoftInput(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        showSoftInput(activity, view);
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    // ---- dates ----

    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis(), REFRESH_TIME_PATTERN);
    }

    /** Formats a time in milliseconds (a number, or a string of digits); any other text is returned as it is. */
    public static String formatDate(Object time, String pattern) {
        if (time == null) return "";
        long millis;
        if (time instanceof Number) {
            millis = ((Number) time).longValue();
        } else {
            String s = time.toString().trim();
            if (!isValidTime(s)) return s;
            millis = Long.parseLong(s);
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(Object time) {
        return formatDate(time, DEFAULT_DATE_PATTERN);
    }

    public static String formatTime(Object time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatTime(Object time) {
        return formatDate(time, DEFAULT_DATE_PATTERN);
    }

    /** A time in milliseconds as DateUtil.formatSmartTime shows it (today, yesterday, weekday ...); other text as it is. */
    public static String formatTime(Object time, boolean needHotTime, Context context) {
        String s = time == null ? "" : time.toString().trim();
        return isValidTime(s) ? DateUtil.formatSmartTime(Long.parseLong(s), needHotTime) : s;
    }

    /** An image loaded without the login cookie (ImageLoader.loadUrl, beside loadUrlWithCookie). */
    public static void loadImage(String isShowImage, String url, ImageView view) {
        ImageLoader.loadUrl(url, view);
    }

    /** True for a string of digits that can be read as milliseconds. */
    public static boolean isValidTime(String time) {
        if (time == null || time.isEmpty() || time.length() > 18) return false;
        for (int i = 0; i < time.length(); i++) {
            if (!Character.isDigit(time.charAt(i))) return false;
        }
        return true;
    }

    // ---- "last refreshed" labels, kept in MmkvStore under the screen's key ----

    public static void saveRefreshTime(String key) {
        MmkvStore.putString(key, getCurrentTime());
    }

    public static void saveRefreshTime(Context context, String key) {
        saveRefreshTime(key);
    }

    public static void recordRefreshTime(String key) {
        saveRefreshTime(key);
    }

    public static void saveLastUpdateTime(Context context, String key) {
        saveRefreshTime(key);
    }

    public static void saveLastRefreshTime(Context context, String key) {
        saveRefreshTime(key);
    }

    public static void remove(String key) {
        MmkvStore.remove(key);
    }

    public static void removeRefreshTime(String key) {
        MmkvStore.remove(key);
    }

    // ---- files ----

    public static String getFileName(String path) {
        if (path == null) return "";
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /**
     * Whether the password holds a run of at least minLength characters that are all the same
     * ("aaaaaaaa") or step by one up or down ("12345678", "hgfedcba"). A password shorter than
     * minLength, or a minLength below 2, is never called simple here.
     */
    public static boolean isSimplePassword(String password, int minLength) {
        if (password == null || minLength < 2 || password.length() < minLength) {
            return false;
        }
        int same = 1;
        int up = 1;
        int down = 1;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same = step == 0 ? same + 1 : 1;
            up = step == 1 ? up + 1 : 1;
            down = step == -1 ? down + 1 : 1;
            if (same >= minLength || up >= minLength || down >= minLength) {
                return true;
            }
        }
        return false;
    }

    private static final String CHECK_UPDATE_DAY_KEY = "check_update_day";

    /**
     * Whether the home screen should ask the server for a new version: true on the first call of a
     * calendar day (that call records the day), false for the rest of the day. A manual check in
     * the settings does not go through this.
     */
    public static boolean needCheckUpdate() {
        String today = formatDate(System.currentTimeMillis(), DEFAULT_DATE_PATTERN);
        if (today.equals(MmkvStore.getString(CHECK_UPDATE_DAY_KEY, ""))) {
            return false;
        }
        MmkvStore.putString(CHECK_UPDATE_DAY_KEY, today);
        return true;
    }

    /**
     * Appends one key/value pair per key of json to list, in the object's key order. Values are
     * kept as their string form, so nested objects become their JSON text. A null json or list
     * does nothing.
     */
    public static void jsonToList(org.json.JSONObject json, java.util.List<com.britevik.suppliers.module.product.ProductKeyValuePair> list) {
        if (json == null || list == null) return;
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            list.add(new com.britevik.suppliers.module.product.ProductKeyValuePair(key, json.optString(key)));
        }
    }

    /** The text in the given colour, e.g. a template's content put into a mail. Null gives "". */
    public static android.text.Spannable toSpannable(String text, int color) {
        android.text.SpannableString spannable = new android.text.SpannableString(text == null ? "" : text);
        spannable.setSpan(new android.text.style.ForegroundColorSpan(color), 0, spannable.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static android.text.Spannable toColoredText(String text, int color) {
        return toSpannable(text, color);
    }

    // ---- English-only text (a quotation's detail) ----

    /** The text in NFKC form, so full-width letters, digits and punctuation become their ASCII forms. Null stays null. */
    public static String normalizeText(String text) {
        return text == null ? null : java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFKC);
    }

    /**
     * The [start, end) ranges of the runs of characters that stay outside ASCII (0x00-0x7f) after
     * normalizeText, in order. Null gives an empty list.
     */
    public static java.util.List<int[]> findHighlightRanges(String text) {
        java.util.List<int[]> ranges = new java.util.ArrayList<>();
        if (text == null) return ranges;
        int start = -1;
        int i = 0;
        while (i < text.length()) {
            int next = text.offsetByCodePoints(i, 1);
            boolean ascii = normalizeText(text.substring(i, next)).chars().allMatch(c -> c <= 0x7f);
            if (!ascii && start < 0) {
                start = i;
            } else if (ascii && start >= 0) {
                ranges.add(new int[]{start, i});
                start = -1;
            }
            i = next;
        }
        if (start >= 0) ranges.add(new int[]{start, text.length()});
        return ranges;
    }
}
