/*
 * Counts started activities to detect when the app moves to the foreground or background, and
 * reacts through MTSDKCore and RtcCallManager. startedCount rises on each start and falls on each
 * stop. A start that takes it from 0 to 1 with unchanged orientation calls onEnterForeground. A
 * drop to 0 outside a configuration change calls reStartTcpService(true) and showFloatWindowIfRtc.
 * The counters and orientation are static and shared by all instances, and currentActivity holds
 * the most recently resumed activity.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.tm.support.mic.tmsupmicsdk.call.RtcCallManager;
import android.app.Application;

import com.prirator.frame.common.util.Logger2;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    protected Logger2 logger = new Logger2(getClass().getSimpleName());

    /** 当前Activity的实例 */
    public static Activity currentActivity = null;

    private static ForegroundTracker instance;
    private static int startedCount = 0;//存放启动的Activity数量
    private static int preStartedCount = 0;
    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED. On the first start after launch,
     * the foreground check passes only if getOrientation also returns undefined.
     */
    private static int lastOrientation = 0;

    /**
     * Returns ORIENTATION_UNDEFINED when the activity, its resources or its configuration is null.
     */
    private int getOrientation(Activity activity) {
        if (activity != null && activity.getResources() != null) {
            Configuration configuration = activity.getResources().getConfiguration();
            if (configuration != null) {
                return configuration.orientation;
            }
        }
        return Configuration.ORIENTATION_UNDEFINED;
    }

    public static ForegroundTracker getDefault() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 进入前台时要做的操作，应该在onActivityStarted中
     */
    private void onEnterForeground(Activity activity) {
        MTSDKCore.getDefault().reStartTcpService(false);
        RtcCallManager.getInstance().handleCallActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Matches on a substring of the simple class name, so any activity whose name contains
        // either word qualifies.
        if (
                (activity.getClass().getSimpleName().contains("ContactInfoActivity")
                        || activity.getClass().getSimpleName().contains("CustomerDetailActivity"))
                        && !MTSDKCore.getDefault().onTcpDisConnectStatus()) {
            MTSDKCore.getDefault().reSetConnectStatus(true, "app onActivityCreated");
        }

        if (activity.getClass().getSimpleName().contains("LoadingActivity") && !MTDtManager.getDefault().isStartLoadingActivity) {
            MTDtManager.getDefault().isStartLoadingActivity = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // preStartedCount keeps the value from before this change, for the 0-to-1 check and the
        // log.
        preStartedCount = startedCount;
        ++startedCount;
        int currentOrientation = getOrientation(activity);
        logger.log("PELMELIXApplication onActivityStarted mPreActivityStartedCount=======" + preStartedCount + "mActivityStartedCount========" + startedCount + "activity" + activity.getClass().getName());
        // The orientation check keeps a rotation from counting as a return to the foreground. The
        // old activity's stop drops the count to 0, the recreated activity brings it back to 1,
        // and its new orientation differs from lastOrientation.
        if (preStartedCount == 0 && startedCount == 1 && currentOrientation == lastOrientation) {
            logger.log("PELMELIXApplication 进入前台 mPreActivityStartedCount=======" + preStartedCount + "mActivityStartedCount========" + startedCount);
            onEnterForeground(activity);
        }
        // Runs on every start, not only on the move to the foreground.
        RtcCallManager.getInstance().onHomeActivityShown(activity);
        // Updated after the check, so the next start compares against this activity's orientation.
        lastOrientation = currentOrientation;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        preStartedCount = startedCount;
        --startedCount;
        logger.log("PELMELIXApplication onActivityStopped=======" + preStartedCount + "mActivityStartedCount========" + startedCount + "activity" + activity.getClass().getName());
        // Reaching zero is treated as going to the background, except the brief stop during a
        // rotation.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            logger.log("PELMELIXApplication 进入后台 onActivityStopped=======" + preStartedCount + "mActivityStartedCount========" + startedCount);
            MTSDKCore.getDefault().reStartTcpService(true);
            RtcCallManager.getInstance().showFloatWindowIfRtc(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
