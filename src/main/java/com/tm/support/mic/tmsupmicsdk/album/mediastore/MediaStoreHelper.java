/*
 * Queries the media store for JPEG and PNG images, plus GIF when asked, on a new thread and groups
 * them into PhotoDirectory objects by parent folder. It then applies the folder name mappings and
 * the optional all-photos folder from the Bundle options. The list reaches the callback through
 * runOnUiThread. Folders appear in the order of their newest photo, and each folder's photos keep
 * the query's newest-first order.
 */
package com.tm.support.mic.tmsupmicsdk.album.mediastore;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, grouped by folder (newest first), off the main
 * thread; the result comes back on the main thread. "SHOW_GIF" in the bundle also takes GIFs.
 */
public class MediaStoreHelper {

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> dirs);
    }

    public static void getPhotoDirs(final Activity activity, final Bundle args, final PhotosResultCallback callback) {
        // Each call starts its own thread, so the query never runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoDirectory> dirs = queryPhotoDirs(activity, args);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResultCallback(dirs);
                        }
                    }
                });
            }
        }).start();
    }

    private static List<PhotoDirectory> queryPhotoDirs(Activity activity, Bundle args) {
        boolean showGif = args.getBoolean("SHOW_GIF", false);
        // With showGif the selection gets a third MIME_TYPE=? clause, matched by the three-entry
        // selectionArgs; the clauses and the args must stay the same length.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
        String[] selectionArgs = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"};
        // LinkedHashMap keeps insertion order, and since rows arrive newest first, a folder's
        // position is set by its newest image.
        Map<String, PhotoDirectory> byDir = new LinkedHashMap<>();
        // Collects every image from every folder; it joins the result only when an all-photos name
        // is set.
        PhotoDirectory all = new PhotoDirectory();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String path = cursor.getString(1);
                // Rows without a file path are skipped and appear in no folder.
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                // A path with no parent folder falls into a folder keyed by the empty string, with
                // an empty name.
                String dirPath = parent == null ? "" : parent.getAbsolutePath();
                PhotoDirectory dir = byDir.get(dirPath);
                if (dir == null) {
                    dir = new PhotoDirectory();
                    dir.setDir(dirPath);
                    dir.setName(parent == null ? "" : parent.getName());
                    byDir.put(dirPath, dir);
                }
                dir.addPhoto(id, path);
                all.addPhoto(id, path);
            }
        } catch (Exception e) {
            // A failing query is only logged; the folders gathered before the failure are still
            // returned, which may be none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<PhotoDirectory> dirs = new ArrayList<>(byDir.values());
        ArrayList<String> nameDirs = args.getStringArrayList(MediaOptions.KEY_NAME_DIRS);
        ArrayList<String> nameValues = args.getStringArrayList(MediaOptions.KEY_NAME_VALUES);
        if (nameDirs != null && nameValues != null) {
            for (PhotoDirectory dir : dirs) {
                for (int i = 0; i < nameDirs.size(); i++) {
                    // Substring match, and the first mapping wins: with dirs DCIM and Pictures,
                    // /storage/emulated/0/DCIM/Camera takes the DCIM name and the loop stops
                    // there.
                    if (dir.getDir().contains(nameDirs.get(i))) {
                        dir.setName(nameValues.get(i));
                        break;
                    }
                }
            }
        }
        String allName = args.getString(MediaOptions.KEY_ALL_NAME);
        if (allName != null) {
            all.setDir("");
            all.setName(allName);
            // Inserted at index 0 after the renaming, so the mappings never touch the all-photos
            // folder.
            dirs.add(0, all);
        }
        return dirs;
    }
}
