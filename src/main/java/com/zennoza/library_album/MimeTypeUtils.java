package com.zennoza.library_album;

/**
 * Kind of a picked item, from the MIME type its content resolver reports.
 */
public class MimeTypeUtils {

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
