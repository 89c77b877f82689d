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
import java.net.URLConnection

/**
 * The host's part: the phone's album as MediaStore serves it to apps (authority "media"), the pictures in the phone's
 * DCIM folder, numbered from 1 in name order; a picture's uri opens its file. [PhoneDownloads] serves the Download
 * folder so.
 */
open class PhoneAlbum(private val folder: String = Environment.DIRECTORY_DCIM) : ContentProvider() {
    fun photos(): List<File> =
        Environment.getExternalStoragePublicDirectory(folder).listFiles()?.sorted().orEmpty()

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
                        MediaStore.MediaColumns.MIME_TYPE -> type(photo)
                        else -> null
                    }
                })
            }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(photos()[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = uri.lastPathSegment?.toIntOrNull()?.let { photos().getOrNull(it - 1) }?.let(::type) ?: "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun type(file: File): String = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
    }
}

/** The phone's Download folder as its documents provider serves it to the document picker. */
class PhoneDownloads : PhoneAlbum(Environment.DIRECTORY_DOWNLOADS) {
    companion object { const val AUTHORITY = "com.android.providers.downloads.documents" }
}
