/*
 * Thin string accessors over a private SharedPreferences file chosen by name. Writes use apply, so
 * later reads in this process see them at once while the disk write happens in the background.
 */
package com.zennoza.library_room.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Room chat settings, one SharedPreferences file per name; a missing value reads as "".
 */
public class RoomPrefsUtil {

    public static String getString(Context context, String fileName, String key) {
        return prefs(context, fileName).getString(key, "");
    }

    public static void putString(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
