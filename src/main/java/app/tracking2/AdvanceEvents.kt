/*
 * Names advance-feature events and reports errors to the analytics reporter, with the code and
 * message joined into one string.
 */
package app.tracking2

import app.analytics.AnalyticsSdk

object AdvanceEvents {
    const val advanceServiceList = "advance_service_list"
    const val advanceApplyAuthentic = "advance_apply_authentic"
    const val advanceCancelReport = "advance_cancel_report"
    const val advanceReminder = "advance_reminder"

    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        // A null code or message prints as empty, so code null and msg "x" give "errorCode:
        // errMsg:x".
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }
}
