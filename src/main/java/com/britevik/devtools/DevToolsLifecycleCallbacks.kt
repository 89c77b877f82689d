/*
 * Shows the dev-tool overlays from the activity lifecycle. When an activity is created, it checks
 * the AB config window, the WebView float window and analytics mode in turn, and starts each
 * enabled one at most once per instance; the latest resumed activity is held only softly.
 */
package com.britevik.devtools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dalvidex.fasacceptance.AppInitializer
import com.britevik.devtools.abconfig.AbConfigWindow
import devtools.analytics.AnalyticsModeStore
import com.britevik.devtools.webview.WebviewFloatWindow
import java.lang.ref.SoftReference

class DevToolsLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * A SoftReference lets the resumed activity be reclaimed under memory pressure rather than
     * being held by this callback.
     */
    private var resumedActivity: SoftReference<Activity>? = null
    /**
     * These guards belong to the instance, so each separately registered
     * DevToolsLifecycleCallbacks starts its tools again.
     */
    private var webViewInitDone = false
    private var abInitDone = false
    private var fasInitDone = false

    // Each floating tool is set up once, on the first activity that has it enabled
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!abInitDone && AbConfigWindow.isEnabled(activity)) {
            abInitDone = true
            AbConfigWindow.show(activity)
        }
        if (!webViewInitDone && WebviewFloatWindow.isConfigEnabled(activity)) {
            webViewInitDone = true
            WebviewFloatWindow.show(activity)
        }
        if (!fasInitDone && AnalyticsModeStore.isAnalyticsMode(activity)) {
            fasInitDone = true
            AppInitializer.install(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = SoftReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
    }
}
