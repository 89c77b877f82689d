package com.zennoza.tm.tminner.android;

import android.content.Context;
import android.os.Build;

import com.prirator.frame.common.util.DeviceIdHelper;

/** This device as the IM server sees it: its equipment description and its device id. */
public class AndroidPhone {

    private static final AndroidPhone INSTANCE = new AndroidPhone();

    private volatile String appVersion = "";
    private volatile String language = "";

    public static AndroidPhone getInstance() {
        return INSTANCE;
    }

    /** Records the app version and language that the equipment description carries. */
    public void initDevice(Context context, String appVersion, String language) {
        this.appVersion = appVersion == null ? "" : appVersion;
        this.language = language == null ? "" : language;
    }

    /** Equipment description sent with a login: system, model, app version and language. */
    public String info() {
        return "Android " + Build.VERSION.RELEASE + ";" + Build.MANUFACTURER + " " + Build.MODEL
                + ";" + appVersion + ";" + language;
    }

    /** The device id (device token of a login). */
    public String getMyUUID() {
        return DeviceIdHelper.getDeviceId();
    }
}
