package com.britevik.future.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import java.io.IOException
import java.net.URL

/**
 * Decodes icon bitmaps from resources and from the network.
 */
object BitmapLoader {

    @JvmStatic
    fun getResourceBitmap(context: Context, @DrawableRes resId: Int): Bitmap? =
        BitmapFactory.decodeResource(context.resources, resId)

    /**
     * Downloads and decodes the image at [url]; null when it cannot be loaded.
     */
    @JvmStatic
    fun getHttpBitmap(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }
}
