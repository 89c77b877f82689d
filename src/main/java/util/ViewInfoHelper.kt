package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * Where a clicked view sits: its activity, named by class.
 */
object ViewInfoHelper {

    /** The activity behind the context, unwrapping ContextWrappers; null if there is none. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /** The class name of the view's activity, or "" when the view has none. */
    @JvmStatic
    fun getPageName(view: View): String = findActivity(view.context)?.javaClass?.name ?: ""
}
