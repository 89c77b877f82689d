/*
 * Sends custom log entries and error reports to the analytics SDK. logEvent, logEventWarn and
 * logEventSimple pass an event and description through at INFO or WARN level. reportEvent builds a
 * JSON extra holding recent activity names, the response code, request parameters and the calling
 * source location. Each sending method catches exceptions and only prints their stack trace, so
 * tracking never throws into its caller.
 */
package app.tracking2

import app.analytics.AnalyticsSdk
import app.log.LogLevel2
import com.prirator.frame.common.manager.ActivityStackManager
import org.json.JSONObject

object EventReporter {

    /**
     * Keys of the JSON extra that reportEvent builds.
     */
    private const val last5Page = "last_5_page"
    private const val requestParams = "request_params"
    private const val responseCode = "response_code"
    private const val userEmail = "user_email"
    private const val caller = "caller"

    /**
     * Points at this same object, so Java code can reach the singleton as a field.
     */
    @JvmField val instance: EventReporter = this

    /**
     * Each event-name getter returns the same literal on every call, with no state behind it.
     */
    val compasEventUi: String
        get() {
            return "compas_event_ui"
        }


    val compasEventBusiness: String
        get() {
            return "compas_event_business"
        }


    val compasEventNet: String
        get() {
            return "compas_event_net"
        }

    val compasEventData: String
        get() {
            return "compas_event_data"
        }

    val homeEventUi: String
        get() {
            return "home_event_ui"
        }


    val homeEventBusiness: String
        get() {
            return "home_event_business"
        }


    val homeEventNet: String
        get() {
            return "home_event_net"
        }

    val rfqEventUi: String
        get() {
            return "rfq_event_ui"
        }


    val rfqEventBusiness: String
        get() {
            return "rfq_event_business"
        }


    val rfqEventNet: String
        get() {
            return "rfq_event_net"
        }

    val inquiryAllocate: String
        get() {
            return "inquiry_allocate"
        }


    val inquiryDelete: String
        get() {
            return "inquiry_delete"
        }

    val inquiryDetailInbox: String
        get() {
            return "inquiry_detail_inbox"
        }


    val inquiryDetailSent: String
        get() {
            return "inquiry_detail_sent"
        }

    val inquiryDynamic: String
        get() {
            return "inquiry_dynamic"
        }


    val inquiryFilter: String
        get() {
            return "inquiry_filter"
        }

    val inquiryListInbox: String
        get() {
            return "inquiry_list_inbox"
        }


    val inquiryListSent: String
        get() {
            return "inquiry_list_sent"
        }

    val inquiryReply: String
        get() {
            return "inquiry_reply"
        }


    val inquiryTranslate: String
        get() {
            return "inquiry_translate"
        }


    /**
     * Joins the simple class names of at most the last five stacked activities with "->", e.g.
     * "MainActivity->DetailActivity". Null entries are skipped, and any exception yields an empty
     * string.
     */
    private fun getCurrentActivityPath(): String {
        return try {
            // 获取当前Activity栈中最后5个Activity名称
            ActivityStackManager.getActivityStack().takeLast(5).mapNotNull {
                it?.javaClass?.simpleName
            }.joinToString("->")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * @param event Log事件名称
     * @param describe Log事件描述
     */
    fun logEvent(event: String, describe: String) {

        try {
            AnalyticsSdk.collectCustom(LogLevel2.INFO, event, describe)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same as logEvent except that it logs at WARN level.
     */
    fun logEventWarn(event: String, describe: String) {
        try {
            AnalyticsSdk.collectCustom(LogLevel2.WARN, event, describe)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Identical to logEvent: same INFO level and the same arguments.
     */
    fun logEventSimple(event: String, describe: String) {

        try {
            AnalyticsSdk.collectCustom(LogLevel2.INFO, event, describe)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 上报错误日志
     *
     * @param event 事件名称
     * @param describe 事件描述
     * @param responseCode 响应码
     * @param reqParams 请求参数（可选）
     */
    fun reportEvent(
        event: String,
        describe: String,
        responseCode: String,
        reqParams: Map<String, String>? = null
    ) {
        try {
            // Frame 0 is reportEvent itself and a default-argument helper may follow, so the
            // first frame outside this object is taken as the caller, formatted like
            // "pkg.Cls.method(File.kt:42)".
            val stackTrace = Throwable().stackTrace
            // If no frame lies outside this object, the caller becomes "unknown".
            val caller = stackTrace.drop(1).firstOrNull { it.className != EventReporter::class.java.name }?.let {
                "${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})"
            } ?: "unknown"

            val extraJson = JSONObject().apply {
                put(last5Page, getCurrentActivityPath())
                // Qualified because the responseCode parameter shadows the key constant inside
                // this block. The local caller value does the same for the caller key.
                put(EventReporter.responseCode, responseCode)
                // Null or empty params store an empty string. Otherwise the params are stored as
                // JSON text, so the map {id=7} becomes the string "{\"id\":\"7\"}".
                if (!reqParams.isNullOrEmpty()) {
                    val paramsJson = JSONObject()
                    reqParams.forEach { (key, value) ->
                        paramsJson.put(key, value)
                    }
                    put(EventReporter.requestParams, paramsJson.toString())
                } else {
                    put(EventReporter.requestParams, "")
                }


                put(EventReporter.caller, caller)
            }
            // Passes the event and description, with the serialized extra as the third argument.
            AnalyticsSdk.Reporter.reportError(event, describe, extraJson.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
