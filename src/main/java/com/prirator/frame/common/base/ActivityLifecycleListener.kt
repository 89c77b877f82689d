/*
 * Keeps ActivityStackManager's stack in step with the platform: each created activity is pushed
 * and each destroyed one removed, while the other lifecycle callbacks do nothing.
 */
package com.prirator.frame.common.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.prirator.frame.common.manager.ActivityStackManager

class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStackManager.pushActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStackManager.popActivity(activity)
    }

    /**
     * Left empty because the stack only tracks creation and destruction, not visibility or focus.
     */
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
