package com.tm.support.mic.tmsupmicsdk.album.mediastore;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Album loading options, written into the Bundle that MediaStoreHelper.getPhotoDirs reads: an
 * "all photos" folder under a given name, and display names for the system folders.
 */
public class MediaOptions {

    public static final String SYS_DIR_DCIM = "DCIM";
    public static final String SYS_DIR_PIC = "Pictures";
    public static final String SYS_DIR_DOWNLOADS = "Download";

    static final String KEY_ALL_NAME = "ALL_DIR_NAME";
    static final String KEY_NAME_DIRS = "NAME_DIRS";
    static final String KEY_NAME_VALUES = "NAME_VALUES";

    private final Bundle bundle;

    private MediaOptions(Bundle bundle) {
        this.bundle = bundle;
    }

    public static MediaOptions builder(Bundle bundle) {
        return new MediaOptions(bundle);
    }

    /** With show true, the photos of all folders also come as a first folder named name. */
    public MediaOptions showPhotoDirAll(boolean show, String name) {
        if (show) {
            bundle.putString(KEY_ALL_NAME, name);
        } else {
            bundle.remove(KEY_ALL_NAME);
        }
        return this;
    }

    /** With enabled true, folders whose path contains a map's dir are shown under its name. */
    public MediaOptions nameDisplay(boolean enabled, NameMap... maps) {
        if (!enabled) {
            bundle.remove(KEY_NAME_DIRS);
            bundle.remove(KEY_NAME_VALUES);
            return this;
        }
        ArrayList<String> dirs = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (NameMap map : maps) {
            dirs.add(map.dir);
            names.add(map.name);
        }
        bundle.putStringArrayList(KEY_NAME_DIRS, dirs);
        bundle.putStringArrayList(KEY_NAME_VALUES, names);
        return this;
    }
}
