/*
 * Path helpers for a file's size on disk and its extension.
 */
package com.britevik.suppliers.util;

import java.io.File;

public class FileUtils {

    public static long getFileSize(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }

    public static String getFileExtension(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);

        // "/a/b/report.PDF" gives "PDF"; a name without a dot is returned whole.
        return fileName.substring(fileName.lastIndexOf(".") + 1).trim();
    }
}
