/*
 * Tracks live activities in creation order through lifecycle callbacks and shows a long Snackbar
 * on the newest one or the one below it. register must be called on the Application before
 * activities are created, because only onActivityCreated adds entries. If the target activity is
 * not a DecorViewProvider, the navigation bar is hidden while the Snackbar shows. The dismiss
 * callback resets the system UI flags to visible in both cases.
 */
package com.britevik.suppliers.widget_common.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.Window
import com.google.android.material.snackbar.Snackbar
import com.britevik.suppliers.widget_common.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
object SnackbarUtils {

    /**
     * 支持自定的decorView
     */
    interface DecorViewProvider {
        fun getDecorView(): View
    }

    /**
     * Ordered oldest to newest. The last entry is the most recently created activity still alive,
     * which is not necessarily the resumed one.
     */
    private val activityStack = mutableListOf<Activity>()

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityStackTracking())
    }

    @JvmOverloads
    fun showOnPreviousActivity(text: String, actionText: String? = null, actionListener: ((View) -> Unit)? = null) {
        // Needs at least two tracked activities; with fewer it does nothing.
        if (activityStack.size >= 2) {
            showSnackbar(activityStack[activityStack.size - 2], text, actionText, actionListener)
        }
    }

    @JvmOverloads
    fun showOnCurrentActivity(text: String, actionText: String? = null, actionListener: ((View) -> Unit)? = null) {
        // Assumes at least one tracked activity; with an empty list the index is -1 and the call
        // throws.
        showSnackbar(activityStack[activityStack.size - 1], text, actionText, actionListener)
    }

    private fun showSnackbar(activity: Activity, text: String, actionText: String?, actionListener: ((View) -> Unit)?) {
        val window = activity.window
        var decorView: View = window.decorView
        if (activity is DecorViewProvider) {
            decorView = activity.getDecorView()
        } else {
            window.decorView.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

        val snackBar = Snackbar.make(decorView, text, Snackbar.LENGTH_LONG)
        // The action button is added only when both the text and the listener are given.
        if (actionText != null && actionListener != null) {
            snackBar.setAction(actionText) { view -> actionListener.invoke(view) }.setActionTextColor(snackBar.context.resources.getColor(R.color.o0))
        }
        snackBar.addCallback(SnackbarDismissCallback(window))
        snackBar.show()
    }

    private class SnackbarDismissCallback(private val window: Window) : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            super.onDismissed(transientBottomBar, event)
            // 恢复系统UI的显示状态
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    private class ActivityStackTracking : Application.ActivityLifecycleCallbacks {


        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityStack.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            // Removes the activity wherever it sits, so finishing activities out of order leaves
            // the rest in order.
            activityStack.remove(activity)
        }

    }

}
