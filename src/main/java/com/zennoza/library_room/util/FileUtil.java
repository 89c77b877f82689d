/*
 * Helpers for picture files. getRotateDegree maps the EXIF orientation tag to a rotation in
 * degrees, and rotateImage applies that rotation to the decoded bitmap and saves the result
 * through saveJpeg. saveJpeg writes a JPEG at quality 90 under a name prefixed with the current
 * time. When reading or writing fails, the callers fall back to 0 bytes, 0 degrees or the original
 * path.
 */
package com.zennoza.library_room.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the room chat's picture messages.
 */
public class FileUtil {

    /** Size in bytes; 0 when the file is missing. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // A null path or a missing file gives 0 rather than an exception.
        return file.exists() ? file.length() : 0;
    }

    /** The rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int getRotateDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal; mirrored and transposed orientations also fall to the
            // default and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Writes an upright JPEG copy into outDir and returns its path; the original path when the
     * image can't be read or written.
     */
    public static String rotateImage(String path, String outDir) {
        // Even at 0 degrees the image is decoded and written again, so the result is always a new
        // JPEG file when saving works.
        int degree = getRotateDegree(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the pixels during rotation; for 90 or 270 degrees the new bitmap's
        // width and height are swapped.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        String out = saveJpeg(rotated, outDir, new File(path).getName());
        return out != null ? out : path;
    }

    /**
     * Package-private so that other helpers in this package can save bitmaps the same way.
     */
    static String saveJpeg(Bitmap bitmap, String outDir, String name) {
        File dir = new File(outDir);
        // Gives null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The original name is kept after the time prefix, so photo.png becomes millis_photo.png,
        // still named .png though it holds a JPEG.
        File out = new File(dir, System.currentTimeMillis() + "_" + name);
        // The stream is closed on every path; an IOException gives null, so callers keep the
        // original path.
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
