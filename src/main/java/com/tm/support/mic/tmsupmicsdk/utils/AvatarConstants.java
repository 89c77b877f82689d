package com.tm.support.mic.tmsupmicsdk.utils;

import com.zennoza.tm.tminner.AppConfig2;

/**
 * Paths of the IM file service for images, heads and files. The *_FORMAT paths are
 * MessageFormat patterns ({0} = file id) joined to the base URL by the caller; HEAD_URL_FORMAT
 * (a String.format pattern) and UPLOAD_URL are whole addresses on the configured base URL.
 */
public final class AvatarConstants {

    /** Scaled image; the caller appends "width=..&height=..". */
    public static final String THUMBNAIL_URL_FORMAT = "/tm/file/download?fileid={0}&type=thumbnail&";
    public static final String RESOURCE_URL_FORMAT = "/tm/file/download?fileid={0}&type=resource";
    public static final String FILE_URL_FORMAT = "/tm/file/download?fileid={0}&type=online_file";
    public static final String CUSTOM_HEAD_PATH_FORMAT = "/tm/file/download?fileid={0}&type=head";
    public static final String HEAD_URL_FORMAT = AppConfig2.getBaseUrl() + "/tm/file/download?fileid=%s&type=head";
    public static final String UPLOAD_URL = AppConfig2.getBaseUrl() + "/tm/file/upload";

    private AvatarConstants() {
    }
}
