/*
 * Builds Intents that open content in other apps. One kind is a view intent whose MIME type comes
 * from a file extension, built either for a ready Uri or for a File turned into a FileProvider
 * content Uri. The other is a plain view intent for a URL string. Both view builders use the same
 * extension table and flags, and the File variant goes through getFileUri.
 */
package com.britevik.suppliers.util;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.App;

import java.io.File;
import java.util.Locale;

public class FileIntentUtils {

    /**
     * The extension must be non-null and given without the dot. "DOCX" is lowercased to "docx" and
     * maps to application/msword. An unlisted extension such as "csv" matches no branch and leaves
     * type as initialised.
     */
    public static Intent createViewIntent(Uri uri, String extension) {
        String type = "";
        extension = extension.toLowerCase(Locale.US);
        // set MIME type according to file extension
        if (extension.equals("doc") || extension.equals("docx")) {
            type = "application/msword";
        } else if (extension.equals("xls") || extension.equals("xlsx")) {
            type = "application/vnd.ms-excel";
        } else if (extension.equals("ppt") || extension.equals("pptx")) {
            type = "application/vnd.ms-powerpoint";
        } else if (extension.equals("txt") || extension.equals("log") || extension.equals("xml")) {
            type = "text/plain";
        } else if (extension.equals("pdf")) {
            type = "application/pdf";
        } else if (extension.equals("rtf")) {
            type = "application/rtf";
        } else if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
            // The media families use wildcard subtypes rather than one exact type per format.
            type = "audio/*";
        } else if (extension.equals("3gp") || extension.equals("mp4") || extension.equals("avi")) {
            type = "video/*";
        } else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("ico")) {
            type = "image/*";
        } else if (extension.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else if (extension.equals("chm")) {
            type = "application/x-chm";
        } else if (extension.equals("htm") || extension.equals("html")) {
            type = "text/html";
        } else if (extension.equals("zip")) {
            type = "application/zip";
        } else if (extension.equals("rar")) {
            type = "application/x-rar-compressed";
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The read and write grants let the handling app open the content Uri.
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * Same extension mapping and flags as createViewIntent. The File is converted with getFileUri,
     * so a null file yields an intent with a null data Uri.
     */
    public static Intent createViewIntentForFile(File file, String extension) {
        String type = "";
        extension = extension.toLowerCase(Locale.US);
        // set MIME type according to file extension
        if (extension.equals("doc") || extension.equals("docx")) {
            type = "application/msword";
        } else if (extension.equals("xls") || extension.equals("xlsx")) {
            type = "application/vnd.ms-excel";
        } else if (extension.equals("ppt") || extension.equals("pptx")) {
            type = "application/vnd.ms-powerpoint";
        } else if (extension.equals("txt") || extension.equals("log") || extension.equals("xml")) {
            type = "text/plain";
        } else if (extension.equals("pdf")) {
            type = "application/pdf";
        } else if (extension.equals("rtf")) {
            type = "application/rtf";
        } else if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
            type = "audio/*";
        } else if (extension.equals("3gp") || extension.equals("mp4") || extension.equals("avi")) {
            type = "video/*";
        } else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("ico")) {
            type = "image/*";
        } else if (extension.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else if (extension.equals("chm")) {
            type = "application/x-chm";
        } else if (extension.equals("htm") || extension.equals("html")) {
            type = "text/html";
        } else if (extension.equals("zip")) {
            type = "application/zip";
        } else if (extension.equals("rar")) {
            type = "application/x-rar-compressed";
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(getFileUri(file), type);
        return intent;
    }


    /**
     * Sets only ACTION_VIEW and the parsed Uri, with no type or flags. Uri.parse does not validate
     * the string.
     */
    public static Intent createUrlIntent(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        return i;
    }

    /**
     * Returns null for a null file. Otherwise the authority string must match the FileProvider
     * declared for the app. FileProvider.getUriForFile throws IllegalArgumentException for a file
     * outside its configured paths.
     */
    public static Uri getFileUri(File file) {
        if (file == null) {
            return null;
        }
        return FileProvider.getUriForFile(App.getApp(), "com.britevik.suppliers.fileprovider", file);
    }
}
