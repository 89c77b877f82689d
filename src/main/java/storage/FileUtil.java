package storage;

import android.content.Context;

import java.io.File;

/** Where the IM core keeps its files (logs, uploads) on the device. */
public class FileUtil {

    /** The app's private files directory. */
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The app's private cache directory (media and files the chat loads). */
    public static String getCacheRootPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** Creates the directory when missing and returns its path. */
    public static String ensureDir(String path) {
        FileCache.ensureDir(new File(path));
        return path;
    }
}
