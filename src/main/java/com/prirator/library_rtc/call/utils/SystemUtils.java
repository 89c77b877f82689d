/*
 * Reports whether the app's own process is currently the foreground process, using the
 * running-process list from the activity service. A null context, a missing service or no process
 * list all read as not in the foreground.
 */
package com.prirator.library_rtc.call.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * Whether this app's process is in the foreground.
     */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Only the process whose name equals the package name counts, so a separate process named
        // after it with a suffix is never matched. The first match decides the result.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
