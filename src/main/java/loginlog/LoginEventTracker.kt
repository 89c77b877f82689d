/*
 * Forwards info events and error reports to AnalyticsSdk.
 */
package loginlog

import app.analytics.AnalyticsSdk
import app.log.LogLevel2

/**
 * Login, register and account-switch steps for the analytics log.
 */
object LoginEventTracker {

    @JvmStatic
    fun logEvent(event: String, describe: String) {
        // A failing collect is printed and swallowed, so it doesn't break the caller's flow.
        try {
            AnalyticsSdk.collectCustom(LogLevel2.INFO, event, describe)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        // A null code or msg becomes empty text. For example, code null and msg "x" give
        // "errorCode: errMsg:x".
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }
}
