/*
 * Reads the device's external image store and turns each JPEG or PNG row into an Album holding its
 * file name, file path and content URI, newest modified first.
 */
package com.britevik.suppliers.business.photo

import android.content.ContentUris
import android.provider.MediaStore
import app.App
import com.britevik.suppliers.module.photo.Album
import com.britevik.suppliers.util.DensityUtil

object AlbumLoader {
    fun loadAlbums(): List<Album> {
        val albums = ArrayList<Album>()
        // A null projection returns every column, and the three placeholders in the selection are
        // bound in order to the three MIME strings.
        val cursor = App.getAppContext().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "mime_type=? or mime_type=? or mime_type=?",
                arrayOf("image/jpeg", "image/png", "image/jpg"), "date_modified DESC")
        if (cursor == null) {
            return emptyList()
        }
        cursor.moveToFirst()
        do {
            // A row that fails to read is printed and skipped, so one bad entry does not stop the
            // other rows from loading.
            try {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))
                albums.add(Album(DensityUtil.getFileName(path), path, uri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } while (cursor.moveToNext())
        cursor.close()
        return albums
    }

}
