package com.britevik.suppliers.util

import android.content.Context
import android.os.StatFs
import android.text.format.Formatter

/**
 * Sizes shown on the media download screens.
 */
object FormatUtil {

    /**
     * Bytes as shown to the user, e.g. 1572864 gives "1.50 MB"; a negative size counts as 0.
     */
    @JvmStatic
    fun formatSize(size: Int): String {
        var value = maxOf(size, 0).toDouble()
        val units = arrayOf("B", "KB", "MB", "GB")
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${value.toInt()} ${units[0]}" else String.format("%.2f %s", value, units[unit])
    }

    /**
     * Free space where the downloads are kept (the app's external files dir, else its files dir).
     */
    @JvmStatic
    fun getAvailableStorage(context: Context): String {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        return Formatter.formatFileSize(context, StatFs(dir.absolutePath).availableBytes)
    }
}
