/*
 * Converts dp to pixels, rounding: 3 dp at density 1.5 gives 5.
 */
package com.britevik.takevideo.trimvideo

import android.content.Context

object DpUtils {
    @JvmStatic
    fun dipToPx(context: Context, dip: Int): Int = (dip * context.resources.displayMetrics.density + 0.5f).toInt()
}
