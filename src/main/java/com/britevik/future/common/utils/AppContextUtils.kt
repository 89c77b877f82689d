/*
 * Gives app-wide helpers that find a Context and check UI state. getContext prefers the top
 * activity from ActivityStackManager and falls back to the Application held by GlobalConfig, which
 * is the context DensityUtils uses when none is passed.
 */
package com.britevik.future.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.prirator.frame.common.manager.ActivityStackManager

object AppContextUtils {

    fun getTopActivity(): Activity? {
        return ActivityStackManager.getTopActivity()
    }

    fun getContext(): Context {
        // The Application is used only when no activity is on the stack. GlobalConfig.initialize
        // must have run first, or reading its lateinit field throws.
        return ActivityStackManager.getTopActivity() ?: GlobalConfig.getApplication()
    }

    fun getScreenWidth(context: Context): Int {
        return com.britevik.suppliers.util.DensityUtil.getScreenWidth()
    }

    fun getScreenHeight(context: Context): Int {
        return com.britevik.suppliers.util.DensityUtil.getScreenHeight()
    }


    fun getScreenSize(context: Context): Point {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(
            point
        )
        return point
    }

    fun isFragmentActive(fragment: Fragment?): Boolean {
        fragment ?: return false
        return fragment.isAdded
                && !fragment.isRemoving
                && !fragment.isDetached
                && fragment.activity != null
                && fragment.view != null
    }

    fun isHttpUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)
    }


}
