/*
 * Asks the package manager for the info of the package in FACEBOOK_PACKAGE. A null context, or a
 * lookup that throws NameNotFoundException, gives false. d hands its tag and message straight to
 * Log.d.
 */
package util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

/** Checks and logging for the share executors. */
object ShareHelper {
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"

    @JvmStatic
    fun isFacebookInstalled(context: Context?): Boolean {
        context ?: return false
        return try {
            context.packageManager.getPackageInfo(FACEBOOK_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
