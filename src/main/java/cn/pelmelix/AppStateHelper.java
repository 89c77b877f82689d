package cn.pelmelix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;

/** App-wide state of the customer-service screens: the app context, and whether the app went to the background. */
public class AppStateHelper {

    private static final AppStateHelper INSTANCE = new AppStateHelper();

    private static boolean stopped;

    public static AppStateHelper getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return MTSDKCore.getDefault().getAppContext();
    }

    /** A screen was stopped; isBackgroundTransition tells whether the app left the foreground with it. */
    public static void recordStop() {
        stopped = true;
    }

    /** True once after a recordStop when the app is no longer in the foreground (not a rotation). */
    public static boolean isBackgroundTransition(Activity activity) {
        if (!stopped || activity.isChangingConfigurations()) {
            return false;
        }
        stopped = false;
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
