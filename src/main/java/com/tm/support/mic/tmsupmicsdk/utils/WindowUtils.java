/*
 * Collects window and activity helpers: vendor status-bar icon darkening through reflection,
 * unwrapping a Context to its Activity, a scaled view screenshot and top-task lookup. It also has
 * two debounce checks that share one static timestamp. The reflection helpers report success
 * through their return value and do not throw.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class WindowUtils {

    /**
     * Shared by isRapidClick and isFrequentAction under the class lock, so a call to one changes
     * the next result of the other.
     */
    private static long lastActionTime = 0;

    /**
     * Reads the MIUI flag by reflection and calls setExtraFlags(value, mask). Dark passes the flag
     * as both value and mask to set it, and light passes 0 with the flag as mask to clear it. Any
     * reflection failure leaves result false.
     */
    public static boolean setMiuiStatusBar(Window window, boolean dark, @ColorRes int colorRes) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // result is set before the color is applied, so a failure in getColor or
                // setStatusBarColor is swallowed and the method still returns true.
                result = true;
                window.setStatusBarColor(MTSDKCore.getDefault().getAppContext().getResources().getColor(colorRes));
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean setMeizuStatusBar(Window window, boolean dark, @ColorRes int colorRes) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Example: with bit 0b100 and value 0b001, dark gives 0b101 and light gives 0b001,
                // so only that one bit changes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                // Success means the flag was written; a color failure is caught on its own and
                // does not change the result.
                result = true;
                try {
                    window.setStatusBarColor(MTSDKCore.getDefault().getAppContext().getResources().getColor(colorRes));
                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static Activity getActivity(Context context) {
        // Follows getBaseContext through nested ContextWrappers until an Activity appears. It
        // returns null on reaching a non-wrapper context or for null input.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static String getActivityClassName(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            return activity.getComponentName().getClassName();
        } else {
            return "";
        }
    }

    public static Bitmap captureView(Activity activity, View view) {
        Bitmap bitmap = null;

        int w = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();// 获得屏幕宽度
        int h = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();// 获得屏幕高度

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;


        // 将cacheBitmap设置为活动快照，此时该方法才是真正生效
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // 剪裁快照
        Matrix matrix = new Matrix();
        matrix.setScale(0.3f, 0.3f);
        // 返回修改后的bitmap
        h = h > (rect.height() + rect.top) ? (rect.height() + rect.top) : h;//部分手机屏幕高度会有两个值，所以取小值
        bitmap = Bitmap.createBitmap(view.getDrawingCache(),
                0, statusBarHeight, w, h - statusBarHeight, matrix, false);
        // The scaled result is a new bitmap, so the drawing cache can be freed before returning
        // it.
        view.destroyDrawingCache();
        return bitmap;
    }

    public static String getTopActivityName(Context context) {
        String topActivityClassName = "";
        try {

            ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));

            // Requests only the top task; an empty list throws at get(0), and the catch turns that
            // into "".
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

            if (runningTaskInfos != null) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;

                topActivity.getPackageName();

                topActivityClassName = topActivity.getClassName();

            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return topActivityClassName;
    }

    public static boolean isActivityDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Only an Activity context can be reported destroyed or finishing; any other context
            // yields false.
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    /**
     * 是否快速点击
     */
    public static boolean isRapidClick() {
        boolean isClick = false;
        synchronized (WindowUtils.class) {
            long curClickTime = System.currentTimeMillis();
            // The gap must be strictly between 0 and 500 ms. Calls 300 ms apart return true, a
            // call in the same millisecond returns false, and every call moves lastActionTime.
            if ((curClickTime - lastActionTime) > 0 && (curClickTime - lastActionTime) < 500) {
                //小于500ms则认为是误操作
                isClick = true;
            }
            lastActionTime = curClickTime;
        }
        return isClick;
    }

    public static boolean isFrequentAction() {
        boolean isFrequent = false;
        synchronized (WindowUtils.class) {
            long curClickTime = System.currentTimeMillis();
            // Moves lastActionTime only when the action is allowed, so rejected calls do not
            // extend the window. Example: allowed at 0 ms, calls at 400 and 900 return true, and a
            // call at 1000 ms or later is allowed.
            if (curClickTime - lastActionTime < 1000) {
                //小于1000ms则认为是误操作
                isFrequent = true;
            } else {
                lastActionTime = curClickTime;
            }
        }
        return isFrequent;
    }
}
