/*
 * Converts between dp, sp and pixels using the display metrics of the given context, or of
 * AppContextUtils.getContext() when the context is null or not passed. Every variant multiplies or
 * divides by density for dp, or by scaledDensity for sp, and then adds 0.5. The many aliases all
 * delegate to dipToPx or spToPx.
 */
package com.britevik.future.common.utils

import android.content.Context

object DensityUtils {

    @JvmStatic
    fun dipToPx(context: Context?, dip: Number): Float {
        val newContext = context ?: AppContextUtils.getContext()
        // Adding 0.5 makes truncation to Int round to the nearest pixel. With density 2.75, 10dp
        // gives 28.0f and 28 after toInt, where 27.5 alone would give 27.
        return dip.toFloat() * newContext.resources.displayMetrics.density + 0.5f
    }

    @JvmStatic
    fun dpToPx(context: Context?, dip: Number): Float = dipToPx(context, dip)

    @JvmStatic
    fun dp(context: Context?, dip: Number): Float = dipToPx(context, dip)

    @JvmStatic
    fun dp2px(context: Context?, dip: Number): Float = dipToPx(context, dip)

    @JvmStatic
    fun floatDipToPx(context: Context?, dip: Number): Float = dipToPx(context, dip)

    @JvmStatic
    fun toPixelSize(context: Context?, dip: Number): Float = dipToPx(context, dip)

    @JvmStatic
    fun dipToPxDefault(dip: Number): Float {
        val newContext = AppContextUtils.getContext()
        return dip.toFloat() * newContext.resources.displayMetrics.density + 0.5f
    }

    @JvmStatic
    fun pxToDip(context: Context?, px: Number): Float {
        val newContext = context ?: AppContextUtils.getContext()
        // The 0.5 is added here too, after dividing: 90px at density 3 gives 30.5f.
        return px.toFloat() / newContext.resources.displayMetrics.density + 0.5f
    }

    @JvmStatic
    fun pxToDipDefault(px: Number): Float {
        val newContext = AppContextUtils.getContext()
        return px.toFloat() / newContext.resources.displayMetrics.density + 0.5f
    }

    @JvmStatic
    fun pxToSp(context: Context?, px: Number): Float {
        val newContext = context ?: AppContextUtils.getContext()
        // scaledDensity includes the user's font scale, so the sp results follow the system text
        // size.
        return px.toFloat() / newContext.resources.displayMetrics.scaledDensity + 0.5f
    }

    @JvmStatic
    fun pxToSpDefault(px: Number): Float {
        val newContext = AppContextUtils.getContext()
        return px.toFloat() / newContext.resources.displayMetrics.scaledDensity + 0.5f
    }

    @JvmStatic
    fun spToPx(context: Context?, sp: Number): Float {
        val newContext = context ?: AppContextUtils.getContext()
        return sp.toFloat() * newContext.resources.displayMetrics.scaledDensity + 0.5f
    }

    @JvmStatic
    fun sp(context: Context?, sp: Number): Float = spToPx(context, sp)

    @JvmStatic
    fun sp2px(context: Context?, sp: Number): Float = spToPx(context, sp)

    @JvmStatic
    fun spToPxDefault(sp: Number): Float {
        val newContext = AppContextUtils.getContext()
        return sp.toFloat() * newContext.resources.displayMetrics.scaledDensity + 0.5f
    }
}
