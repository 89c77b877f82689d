/*
 * Asks the system media scanner to index a file or every file under a directory. startScan or
 * scanPath stores the target and calls connect. The scan itself runs only in the
 * onMediaScannerConnected callback, which walks the tree with scanFileTree and queues each regular
 * file with a null MIME type. release disconnects the connection.
 */
package com.britevik.suppliers.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.prirator.frame.common.util.Logger2;

import java.io.File;

/**
 * Media scanner helper for files and directories
 */

public class MediaScanner {
    private MediaScannerConnection connection = null;
    private File targetFile;
    private String mediaType;
    private static final String TAG = "m";
    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                Logger2.debug(TAG,"onMediaScannerConnected");
                scanFileTree(targetFile,mediaType);
            }
            public void onScanCompleted(String path, Uri uri) {
                Logger2.debug(TAG,"onScanCompleted "+path+" "+uri);
            }
        });
    }

    /**
     * A null or missing path, or a directory whose listFiles returns null, ends that branch
     * without scanning anything.
     */
    private void scanFileTree(File file, String mediaType) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            connection.scanFile(file.getAbsolutePath(), null);
            return;
        } else {
            if (file.listFiles() == null){
                return;
            }
            File[] childFiles = file.listFiles();
            for (File child : childFiles) {
                scanFileTree(child, mediaType);
            }
        }
    }
    public void release() {
        connection.disconnect();
    }
    public void startScan(File targetFile, String mediaType) {
        // Fields are set before connect because the connection callback reads them later.
        this.targetFile = targetFile;
        this.mediaType = mediaType;
        connection.connect();
    }
    public void scanPath(String path) {
        targetFile = new File(path);
        connection.connect();
    }
}
