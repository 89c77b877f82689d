/*
 * Copies an existing file into the shared gallery through MediaStore: it inserts an entry first,
 * then streams the file's bytes into the URI it gets back.
 */
package com.zennoza.library_room.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a previewed picture into the device gallery.
 */
public class MediaSaveUtil {

    /** formatType 1 is a GIF, anything else a JPEG. Returns whether the copy was written. */
    public static boolean saveToGallery(Context context, String filePath, int formatType) {
        File src = new File(filePath);
        // A missing source file gives false before anything is inserted.
        if (!src.exists()) {
            return false;
        }
        String mime = formatType == 1 ? "image/gif" : "image/jpeg";
        // Named by the current time in milliseconds plus an extension that matches the MIME type.
        String name = System.currentTimeMillis() + (formatType == 1 ? ".gif" : ".jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // RELATIVE_PATH exists only from Android 10, which puts the file under Pictures; older
        // versions use the provider's default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null URI means the provider refused the insert.
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The output stream can be null for the URI, so this counts as a failed save.
            if (out == null) {
                return false;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
