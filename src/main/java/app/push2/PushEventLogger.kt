/*
 * Sends push events to AnalyticsSdk.collectCustom under the "push-event" category. Every method
 * catches any exception so that logging never throws into the caller. logRegisterFailure also
 * passes its describe text to PushManager.setDescribe. logInfo and logRegisterSuccess call the
 * overload with a level, while logRegisterFailure and logEvent call the overload with an extra
 * string.
 */
package app.push2

import app.analytics.AnalyticsSdk
import app.log.LogLevel2
import app.push.PushManager

object PushEventLogger {
    private const val LOG_CATEGORY: String = "push-event"

    fun logInfo(describe: String) {
        try {
            AnalyticsSdk.collectCustom(LogLevel2.INFO, LOG_CATEGORY, describe)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logRegisterFailure(platform: String, describe: String, extra: String = "") {
        try {
            AnalyticsSdk.collectCustom(LOG_CATEGORY, "$platform register fail  $describe", extra)
            PushManager.setDescribe(describe)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logRegisterSuccess(platform: String, token: String, extra: String = "") {
        try {
            // With platform "P", token "t" and an empty extra, the message is "P platform register
            // success token: t " with a trailing space; an extra of "e" appends "extra: e".
            AnalyticsSdk.collectCustom(
                LogLevel2.INFO, LOG_CATEGORY, "$platform platform register success token: $token " +
                        if (extra.length > 0) "extra: $extra" else ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logEvent(describe: String, extra: String = "") {
        try {
            AnalyticsSdk.collectCustom(LOG_CATEGORY, describe, extra)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
