/*
 * As an Application activity callback, it reports each activity's create, resume, pause and
 * destroy as a page event named by the activity's simple class name. Names in the excluded list
 * are skipped. For each FragmentActivity it registers one shared fragment callback object on
 * create, also for nested fragments, and unregisters it on destroy. Start, stop and save-state
 * callbacks are not reported.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsSdk
import app.log.LogLevel2
import com.prirator.frame.common.util.Logger2
import com.zennoza.frame.fmflog.log.EventCollector
import com.zennoza.frame.fmflog.log.pageevent.FMFFragmentLifecycleCallbacks

class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
    /**
     * AnalyticsSdk.excludedPages() is read when this logger is constructed. Its result becomes the
     * list of ignored activity simple names.
     */
    private var ignoredActivities = listOf<String>() + AnalyticsSdk.excludedPages()
    /**
     * The same instance is registered with the fragment manager of every FragmentActivity.
     */
    private val fragmentCallbacks = FMFFragmentLifecycleCallbacks()
    
    private fun logLifecycleEvent(activity: Activity, event: ActivityLifecycleEvent) {
        try {
            // Matching is by simple name, so classes with the same simple name in different
            // packages are all skipped.
            if (ignoredActivities.contains(activity.javaClass.simpleName)) {
                return
            }


            EventCollector.collectPageEvent(
                pageName = activity.javaClass.simpleName,
                lifecycle = event.name,
                logLevel = LogLevel2.INFO
            )
        } catch (e: Exception) {
            // An exception from the exclusion check or the collector is only logged here rather
            // than passed into the activity callback.
            Logger2.log("logLifecycleEvent error: ${e.message}")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logLifecycleEvent(activity, ActivityLifecycleEvent.ON_CREATE)
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
            fragmentCallbacks,
            true
        )
    }

    /**
     * Unregisters the instance added in onActivityCreated; activities that are not
     * FragmentActivity skip this, just as they skipped registration.
     */
    override fun onActivityDestroyed(activity: Activity) {
        logLifecycleEvent(activity, ActivityLifecycleEvent.ON_DESTROY)
        (activity as? FragmentActivity)?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(
            fragmentCallbacks
        )
    }

    override fun onActivityPaused(activity: Activity) {
        logLifecycleEvent(activity, ActivityLifecycleEvent.ON_PAUSE)
    }

    override fun onActivityResumed(activity: Activity) {
        logLifecycleEvent(activity, ActivityLifecycleEvent.ON_RESUME)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 不记录
    }

    override fun onActivityStarted(activity: Activity) {
        // 不记录
    }

    override fun onActivityStopped(activity: Activity) {
        // 不记录
    }
}
