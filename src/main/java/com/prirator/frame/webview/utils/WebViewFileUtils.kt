package com.prirator.frame.webview.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Files a web page's chooser writes to.
 */
object WebViewFileUtils {

    /** A new empty JPEG file in the app's pictures folder, for the camera to fill. */
    @JvmStatic
    fun createImageFile(context: Context?): File {
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val dir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${stamp}_", ".jpg", dir)
    }
}
