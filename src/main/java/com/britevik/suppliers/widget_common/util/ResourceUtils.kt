/*
 * Looks up resource IDs by name, for several resource types, in the context's own package, and
 * parses color strings. Each lookup returns -1 when the name is null or empty or the context is
 * null. Otherwise it returns what Resources.getIdentifier gives, which is 0 for an unknown name,
 * so callers must treat both -1 and 0 as not found.
 */
package com.britevik.suppliers.widget_common.util

import android.content.Context
import android.graphics.Color
import android.text.TextUtils

object ResourceUtils {

    fun getAnimResId(context: Context?, resIdName: String?): Int {
        // For example, a name such as fade_in with a valid context gives the anim ID, or 0 if the
        // package has no such anim.
        return if (!TextUtils.isEmpty(resIdName) && context != null) {
            context.resources.getIdentifier(resIdName, "anim", context.packageName)
        } else -1
    }

    fun getColorResId(context: Context?, resIdName: String?): Int {
        return if (!TextUtils.isEmpty(resIdName) && context != null) {
            context.resources.getIdentifier(resIdName, "color", context.packageName)
        } else -1
    }

    /**
     * run the [colorString] conversion to color
     * @param colorString hex  color can be for example #FFFFFF , #FF00FF
     * @return the color, or null if parsing fails
     */
    fun parseColor(colorString: String?): Int? {
        // Color.parseColor throws on a malformed string such as #GG0000, and any exception here
        // becomes null instead of a color int.
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            null
        }
    }

    fun getDrawableResId(context: Context?, resIdName: String?): Int {
        return if (!TextUtils.isEmpty(resIdName) && context != null) {
            context.resources.getIdentifier(resIdName, "drawable", context.packageName)
        } else -1
    }

    fun getIdResId(context: Context?, resIdName: String?): Int {
        return if (!TextUtils.isEmpty(resIdName) && context != null) {
            context.resources.getIdentifier(resIdName, "id", context.packageName)
        } else -1
    }

    fun getLayoutResId(context: Context?, resIdName: String?): Int {
        return if (!TextUtils.isEmpty(resIdName) && context != null) {
            context.resources.getIdentifier(resIdName, "layout", context.packageName)
        } else -1
    }

    fun getStringResId(context: Context?, resIdName: String?): Int {
        return if (!TextUtils.isEmpty(resIdName) && context != null) {
            context.resources.getIdentifier(resIdName, "string", context.packageName)
        } else -1
    }

    fun getStyleResId(context: Context?, resIdName: String?): Int {
        return if (!TextUtils.isEmpty(resIdName) && context != null) {
            context.resources.getIdentifier(resIdName, "style", context.packageName)
        } else -1
    }

}
