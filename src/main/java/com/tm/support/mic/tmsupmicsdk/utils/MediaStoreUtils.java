/*
 * Copies a local image or video file into the shared MediaStore collections: it inserts a row of
 * metadata, opens an output stream on the returned Uri and copies the bytes in 4 KB chunks. The
 * image path reports nothing back, only logging or printing failures, while the video path reports
 * through MediaScanCallback's onSuccess or onError. Video metadata comes from
 * buildVideoContentValues, which runs before the insert.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.tm.support.mic.tmsupmicsdk.inteface.MediaScanCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreUtils {
    public static void saveImageToGallery(Context context, File imageFile) {
        if (context == null) {
            return;
        }

        ContentValues imagesValue = new ContentValues();
        // MIME type and title are fixed JPEG values whatever the file holds; only the display name
        // comes from the file.
        imagesValue.put(MediaStore.Images.Media.DESCRIPTION, "save to pic");
        imagesValue.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        imagesValue.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        imagesValue.put(MediaStore.Images.Media.TITLE, "Image.jpg");
        // RELATIVE_PATH is a MediaStore column from Android 10 on, placing the file under
        // Pictures.
        imagesValue.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");

        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver resolver = context.getContentResolver();

        Uri insertUri = resolver.insert(external, imagesValue);

        // insert returns null when the provider refuses the row, in which case nothing is copied.
        if (insertUri == null) {
            Log.w("TMAlbumUtils", "insert MediaStore failed: " + imageFile.getName());
            return;
        }

        // 创建输入流
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imageFile));
             OutputStream os = resolver.openOutputStream(insertUri)) {

            // Both streams are closed by try-with-resources, including on this early return.
            if (os == null) {
                return;
            }

            byte[] buffer = new byte[4096];
            int len;

            while ((len = bis.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ContentValues buildVideoContentValues(File videoFile, long currentTime) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int video_width;
        int video_height;
        try {
            mediaMetadataRetriever.setDataSource(videoFile.getAbsolutePath());
            // extractMetadata returns null for a missing key, so parseInt throws and the exception
            // reaches the caller after release in finally.
            video_width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            video_height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            try {
                // release can throw on newer platforms; ignoring it keeps the metadata result or
                // the original exception intact.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
        ContentValues videoValues = new ContentValues();
        videoValues.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        videoValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        videoValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN stays in milliseconds while DATE_MODIFIED and DATE_ADDED are in seconds, so
        // 5500 ms is stored as 5.
        videoValues.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
        videoValues.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000);
        videoValues.put(MediaStore.Video.Media.DATE_ADDED, currentTime / 1000);
        videoValues.put(MediaStore.Video.Media.SIZE, videoFile.length());
        videoValues.put(MediaStore.Video.Media.WIDTH, video_width);
        videoValues.put(MediaStore.Video.Media.HEIGHT, video_height);
        return videoValues;
    }

    public static void saveVideoToGallery(Context context, File videoFile, MediaScanCallback callbackIf) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri;
        // Metadata or insert failures, including a file without width or height, go to onError and
        // stop here.
        try {
            long currentTimeMillis = System.currentTimeMillis();
            ContentValues videoValues = buildVideoContentValues(videoFile, currentTimeMillis);
            insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
        } catch (Exception e) {
            callbackIf.onError(e);
            e.printStackTrace();
            return;
        }
        if (insertUri == null) {
            callbackIf.onError(new IOException("insert MediaStore failed: " + videoFile.getName()));
            return;
        }
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(videoFile));
             OutputStream os = contentResolver.openOutputStream(insertUri)) {
            if (os == null) {
                callbackIf.onError(new IOException("openOutputStream returns null: " + insertUri));
                return;
            }
            byte[] buffer = new byte[4096];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            // onSuccess fires only after every byte is written and flushed.
            callbackIf.onSuccess();
        } catch (Exception e) {
            callbackIf.onError(e);
            e.printStackTrace();
        }
    }
}
