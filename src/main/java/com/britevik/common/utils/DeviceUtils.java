package com.britevik.common.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * Maker, model and Android release, e.g. "Google Pixel 7; Android 14".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }
}
