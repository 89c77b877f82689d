/*
 * As activity lifecycle callbacks, it calls AppInitializer.install once, with the first activity
 * created, and keeps a soft reference to the most recently resumed activity; the other callbacks
 * do nothing.
 */
package com.dalvidex.fasacceptance

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.SoftReference

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * A SoftReference lets the activity be reclaimed under memory pressure even while this tracker
     * holds it.
     */
    private var lastResumedActivity: SoftReference<Activity>? = null
    private var initialized = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The flag makes install run once per tracker, however many activities are later created.
        if (!initialized) {
            initialized = true
            AppInitializer.install(activity)
        }
    }
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        lastResumedActivity = SoftReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
