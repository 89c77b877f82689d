/*
 * Provides a static log entry point whose body discards every argument.
 */
package util

import kotlin.jvm.JvmStatic

object LogUtil {
    private const val TAG = "LogUtil"
    private const val DEBUG = false

    @JvmStatic
    fun log(vararg args: Any) {
        // Logging is disabled.
    }
}
