/*
 * Null-safe emptiness checks for text and collections, and the screen width in pixels from the
 * context's display metrics.
 */
package com.britevik.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;

public class Utils {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
