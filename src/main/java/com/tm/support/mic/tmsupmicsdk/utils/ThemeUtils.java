package com.tm.support.mic.tmsupmicsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.PictureExtend;

import java.util.Locale;
import java.util.UUID;

/**
 * Theme, layout direction, keyboard and text helpers of the chat screens. The dark theme is the
 * host's user config flag; in it, dark icons are tinted light so they stay visible.
 */
public class ThemeUtils {

    private static final int DARK_ICON_TINT = Color.WHITE;

    public static boolean isDarkMode() {
        ChatUserConfig config = ConfigManager.getInstance().getUserConfig();
        return config != null && config.getFlag();
    }

    public static boolean isThemeEnabled() {
        return isDarkMode();
    }

    public static boolean isDarkTheme() {
        return isDarkMode();
    }

    public static boolean needTint() {
        return isDarkMode();
    }

    public static boolean needTintIcon() {
        return isDarkMode();
    }

    public static boolean needsIconAdjust() {
        return isDarkMode();
    }

    public static boolean isAltTheme() {
        return AppConfig2.isAlternateStyle();
    }

    /** Tints the icon light for the dark theme. */
    public static void tint(ImageView imageView) {
        if (imageView != null) {
            imageView.setColorFilter(DARK_ICON_TINT);
        }
    }

    public static void applyTheme(ImageView imageView) {
        tint(imageView);
    }

    /** Light text for a tip shown on the dark theme. */
    public static void applyTheme(Context context, TextView textView) {
        if (textView != null && isDarkMode()) {
            textView.setTextColor(DARK_ICON_TINT);
        }
    }

    public static void applyDarkMode(ImageView imageView) {
        tint(imageView);
    }

    public static void adjustIcon(ImageView imageView) {
        tint(imageView);
    }

    public static void applyBackIcon(ImageView imageView) {
        tint(imageView);
    }

    public static void tintIcon(ImageView imageView) {
        tint(imageView);
    }

    public static void tintImage(ImageView imageView) {
        tint(imageView);
    }

    public static void applyThemeTint(ImageView imageView) {
        tint(imageView);
    }

    /** Colours the status bar with the theme colour (a colour value: ChatUserConfig.setThemeColor gets getColor's result). */
    public static void applyThemeColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setDarkMode(AppCompatActivity activity) {
        activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    public static void setLightMode(AppCompatActivity activity) {
        activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Puts the drawable at the start of the text. */
    public static void setLeftDrawable(Context context, TextView textView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLayoutRtl() {
        return isRtl();
    }

    public static boolean isArabic() {
        return "ar".equals(Locale.getDefault().getLanguage());
    }

    /** Flips the view horizontally, e.g. a back arrow in a right-to-left layout. */
    public static void mirror(View view) {
        view.setScaleX(-1f);
    }

    public static void mirrorView(View view) {
        mirror(view);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Activity activity, EditText editText) {
        showKeyboard(activity, editText);
    }

    public static void openSoftInput(Activity activity, EditText editText) {
        showKeyboard(activity, editText);
    }

    /** Opens the address in the browser. */
    public static void openLink(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Length for the search box limit: a CJK character (4e00 to 9fa5) counts 3, any other char 1.
     */
    public static int getByteLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 3 : 1;
        }
        return length;
    }

    public static int getTextLength(String text) {
        return getByteLength(text);
    }

    public static int dip2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** A new id for one tracking event. */
    public static String getTrackId() {
        return UUID.randomUUID().toString();
    }

    /** The id the alarm reports name the app by: its package name. */
    public static String getAppKey(Context context) {
        return context.getPackageName();
    }

    /** "report.PDF" gives "PDF"; a name without a dot gives "". */
    public static String getFileExtension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    /** The file suffix a saved picture gets for its format. */
    public static String getFileSuffix(int fileFormat) {
        return fileFormat == PictureExtend.GIF.value() ? "gif" : "jpg";
    }
}
