package com.prirator.frame.apm.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/** Conversions for the large-image monitor (LargeImageManager). */
object ConvertUtils {

    /** The drawable's bitmap, or null for a null drawable. */
    @JvmStatic
    fun toBitmap(drawable: BitmapDrawable?): Bitmap? = drawable?.bitmap

    /** [bytes] in units of [unit] bytes (1024 gives KB), e.g. 1536 -> 1.5. */
    @JvmStatic
    fun bytesToKb(bytes: Long, unit: Int): Double = if (unit <= 0) 0.0 else bytes.toDouble() / unit
}
