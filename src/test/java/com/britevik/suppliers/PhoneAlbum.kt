package com.britevik.suppliers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * The host's part: the phone's album as MediaStore serves it to apps (authority "media"), the pictures in the phone's
 * DCIM folder, numbered from 1 in name order; a picture's uri opens its file.
 */
class PhoneAlbum : ContentProvider() {
    private fun photos(): List<File> =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles()?.sorted().orEmpty()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE)
        val id = uri.lastPathSegment?.toIntOrNull()
        return MatrixCursor(columns).apply {
            photos().forEachIndexed { i, photo ->
                if (id == null || id == i + 1) addRow(columns.map {
                    when (it) {
                        MediaStore.MediaColumns._ID -> i + 1L
                        MediaStore.MediaColumns.DATA -> photo.path
                        MediaStore.MediaColumns.DISPLAY_NAME -> photo.name
                        MediaStore.MediaColumns.SIZE -> photo.length()
                        MediaStore.MediaColumns.MIME_TYPE -> "image/png"
                        else -> null
                    }
                })
            }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(photos()[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
