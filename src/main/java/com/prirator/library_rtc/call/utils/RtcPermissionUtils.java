/*
 * Permission checks used by the call screens: one reads the app-op state for drawing over other
 * apps, the other asks whether a runtime permission is currently denied.
 */
package com.prirator.library_rtc.call.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.content.ContextCompat;

public class RtcPermissionUtils {
    public static final int PERMISSION_CAMERA = 100;
    public static final int PERMISSION_RECORDER = 101;

    /**
     * 检查是否存在悬浮框权限
     * @param context
     * @return
     */
    public static boolean checkFloatPermission(Context context) {
        AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (mAppOpsManager == null) {
            return false;
        }
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all give false.
        int checkOp = mAppOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
        return checkOp == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 检查是否有有权限了
     * @param mContext
     * @param permission
     * @return
     */
    public boolean lacksPermission(Context mContext, String permission) {
        // Unlike the check above, this is an instance method. True means missing, so a granted
        // permission returns false.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
