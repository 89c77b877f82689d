/*
 * Distinct int request codes from 100 to 109, so a permission-result callback can tell which
 * request it is answering. Any new code needs an unused value to keep them distinct.
 */
package com.zennoza.library_room.bean;

public class PermissionCode {

    public static final int PERMISSION_CAMERA = 100;
    public static final int PERMISSION_RECORDER = 101;
    public static final int PERMISSION_STORAGE_DEVICE = 102;
    public static final int PERMISSION_STORAGE = 103;
    public static final int PERMISSION_DEVICE = 104;
    public static final int PERMISSION_CALL = 105;
    public static final int PERMISSION_STORAGE_AND_CAMERA = 106;

    public static final int PERMISSION_AUDIO = 107;

    public static final int PERMISSION_RTC_CAMERA = 108;//RTC拍照权限
    public static final int PERMISSION_RTC_AUDIO = 109;//RTC录音权限


}
