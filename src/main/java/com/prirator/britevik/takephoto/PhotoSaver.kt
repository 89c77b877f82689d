/*
 * Writes a bitmap as a full-quality JPEG into the shared image collection. It inserts the
 * MediaStore row first and then streams the compressed bytes into the URI that insert returns. On
 * Q and above the folder goes in RELATIVE_PATH; below Q the folder is created by hand and the
 * absolute file path goes in DATA.
 */
package com.prirator.britevik.takephoto

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Saves a picture into the gallery, under Pictures/<dirName>. From Android Q the MediaStore entry
 * needs no storage permission; below Q the caller must hold the write permission.
 */
object PhotoSaver {

    @JvmStatic
    fun saveBitmap(context: Context?, bitmap: Bitmap, dirName: String) {
        context ?: return
        // The name is the current time in milliseconds, so a call at 1234567890123 ms gives
        // 1234567890123.jpg.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + dirName)
            } else {
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName)
                dir.mkdirs()
                put(MediaStore.Images.Media.DATA, File(dir, fileName).absolutePath)
            }
        }
        // A null URI means the row was not created; the call then ends silently and the caller is
        // not told.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }
}
