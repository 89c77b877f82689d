/*
 * Deprecated static wrappers that forward to SpHelper by preference name and key; the Context
 * argument is accepted but not used. Reads pass "" as the string default and false as the boolean
 * default.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.content.Context;

import com.zennoza.tm.tminner.util.SpHelper;

public class SharedPrefsWrapper {

    @Deprecated
    public static void putString(Context context, String reference, String key, String val) {
        SpHelper.putString(reference, key, val);
    }

    @Deprecated
    public static void putBoolean(Context context, String reference, String key, boolean val) {
        SpHelper.putBoolean(reference, key, val);
    }

    @Deprecated
    public static String getString(Context context, String reference, String key) {
        String value = SpHelper.getString(reference, key, "");
        return value;
    }

    @Deprecated
    public static boolean getBoolean(Context context, String reference, String key) {
        return SpHelper.getBoolean(reference, key, false);
    }
}
