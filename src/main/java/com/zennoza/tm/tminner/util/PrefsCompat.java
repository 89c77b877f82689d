/*
 * Keeps an older preferences API that takes a Context working by forwarding each call to SpHelper.
 * The Context argument is never used, so any value, including null, can be passed. Missing keys
 * read as false, -1, 0L or the empty string, depending on the getter.
 */
package com.zennoza.tm.tminner.util;

import android.content.Context;

public class PrefsCompat {

    private static final String BASE_PACKAGE = "com.zennoza.tm";

    //--tcp链接地址
    public static final String CONNECT_ADDR_KEY = "appTmConnectAddr";

    @Deprecated
    public static void remove(Context context, String key) {
        SpHelper.remove(key);
    }

    @Deprecated
    public static boolean getBoolean(Context context, String key) {
        return SpHelper.getBoolean(key, false);
    }

    @Deprecated
    public static int getInt(Context context, String key) {
        // The default for a missing int key is -1, not 0, so a stored 0 and an absent key can be
        // told apart.
        return SpHelper.getInt(key, -1);
    }

    @Deprecated
    public static long getLong(Context context, String key) {
        return SpHelper.getLong(key, 0L);
    }

    @Deprecated
    public static String getString(Context context, String key) {
        return SpHelper.getString(key, "");
    }

    @Deprecated
    public static void putBoolean(Context context, String key, boolean value) {
        SpHelper.putBoolean(key, value);
    }

    @Deprecated
    public static void putInt(Context context, String key, int value) {
        SpHelper.putInt(key, value);
    }

    @Deprecated
    public static void putLong(Context context, String key, long value) {
        SpHelper.putLong(key, value);
    }

    @Deprecated
    public static void putString(Context context, String key, String value) {
        SpHelper.putString(key, value);
    }
}
