/*
 * Holds this app's package metadata for the whole process; loadPackageInfo fills it, and
 * CrashHandler serializes it into crash logs. Until loadPackageInfo succeeds, each getter returns
 * a fixed fallback, either a default string or version code 0.
 */
package com.prirator.android.lib.util.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

/**
 * Title: AppInfo.java
 * Description: app信息类
 */

public class AppInfo implements Serializable {

    private static AppInfo instance;

    private PackageInfo packageInfo = null;

    private PackageManager packageManager;

    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }

        return instance;
    }

    public String getAppName() {
        // loadLabel needs packageManager, which loadPackageInfo sets before packageInfo can become
        // non-null.
        return packageInfo != null ? (String) packageInfo.applicationInfo.loadLabel(packageManager) : "defaultAppName";
    }

    public int getVersionCode() {
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : "defaultVName";
    }

    public String getPackageName() {
        return packageInfo != null ? packageInfo.packageName : "defaultPackageName";
    }

    public void loadPackageInfo(Context context) {
        packageManager = context.getPackageManager();
        try {
            // Flag 0 requests no optional sections; on NameNotFoundException packageInfo stays
            // null, so the getters keep returning their fallbacks.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
