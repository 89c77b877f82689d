/*
 * Builds JSONObject payloads for individual analytics events and hands each one, with its event
 * name, to SensorsTracker. Most methods create a fresh object and fill fixed keys from their
 * arguments or from LoginUserInfoManager and WidgetUtils. They then call trackWithProperties,
 * which strips blank string values before sending, while trackEvent sends a bare event name.
 * Several click, start and content events first merge in the shared login, device and operator
 * fields through addCommonProperties. API outcomes go through trackApiResult with a
 * CommonApiResult, which trackAttachmentUpload fills in for uploads.
 */
package com.britevik.suppliers.components.analytics.sensors

import com.prirator.frame.common.util.Logger2
import com.britevik.social.model.share.SharePlatform
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.util.WidgetUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 神策简单事件Event
 */
object AnalyticsEvents {
    // app启动
    @JvmStatic
    @Throws(JSONException::class)
    fun trackAppLaunch(launch_type: String?, utm_screen: String?, utm_source: String?, utm_medium: String?, utm_campaign: String?, utm_content: String?, utm_term: String?) {
        // platform_type is fixed at "7", the same value addCommonProperties writes; the remaining
        // keys copy the arguments unchanged, and any that are blank strings are dropped later by
        // trackWithProperties.
        val properties = JSONObject()
        // 平台类型
        properties.put("platform_type", "7")
        // 启动方式
        properties.put("launch_type", launch_type)
        properties.put("utm_screen", utm_screen)
        properties.put("utm_source", utm_source)
        properties.put("utm_medium", utm_medium)
        // 广告计划
        properties.put("utm_campaign", utm_campaign)
        // 广告单元
        properties.put("utm_content", utm_content)
        // 扩展字段
        properties.put("utm_term", utm_term)
        SensorsTracker.trackWithProperties("app_launch", properties)
    }

    /**
     * 自定义事件追踪
     */
    @JvmStatic
    fun trackEvent(eventName: String?) {
        // Sends the name with no properties, so neither the blank-value filtering of
        // trackWithProperties nor any per-call fields apply.
        SensorsTracker.track(eventName)
    }


    /**
     * With the defaults, a call passing only useFFS = true builds biz_plan "ffs" and result_code
     * "0" with an empty http_status, result_message and request_id; the empty ones are removed as
     * blank, so only api_biz_type, biz_plan and result_code are sent.
     */
    @JvmOverloads
    @JvmStatic
    fun trackAttachmentUpload(useFFS: Boolean, result: String = "", resultCode: String = "0", requestId: String = "") {
        trackApiResult(
            CommonApiResult(
                apiBizType = "attachment_upload",
                httpStatus = "",
                bizPlan = if (useFFS) "ffs" else "tencent",
                resultMessage = result,
                resultCode = resultCode,
                requestId = requestId
            )
        )
    }

    @JvmStatic
    fun trackSearchResultClick(shareUrl: String?) {
        Logger2.info(javaClass.simpleName, "eventShareClick shareUrl = $shareUrl")

        val properties = JSONObject()
        // A blank shareUrl is removed before sending, so the event then carries no properties of
        // its own.
        properties.put("element_target_url", shareUrl)
        SensorsTracker.trackWithProperties("ClickSearchResult", properties)
    }

    @JvmStatic
    fun trackInquiryCardDetails(period: Int, success: Boolean, count: Int) {
        val properties = JSONObject()
        // Numbers and booleans stay typed values, and only blank strings are filtered later, so
        // period 0 and is_success false are still sent.
        properties.put("period", period)
        properties.put("is_success", success)
        properties.put("inquiry_amount", count)
        SensorsTracker.trackWithProperties("showInquiryCardDetails", properties)
    }

    @JvmStatic
    fun trackAssignMergeMessage(messageId: String?, period: Int, success: Boolean, failedReason: String) {
        val properties = JSONObject()
        properties.put("svrMsgId", messageId)
        properties.put("period", period)
        properties.put("is_success", success)
        // On success callers can pass an empty fail_reason; it is then removed, leaving svrMsgId,
        // period and is_success.
        properties.put("fail_reason", failedReason)
        SensorsTracker.trackWithProperties("assignMergeMessage", properties)
    }

    @JvmStatic
    fun trackReplyMessage(messageId: String?, period: Int, success: Boolean, failedReason: String) {
        val properties = JSONObject()
        properties.put("svrMsgId", messageId)
        properties.put("period", period)
        properties.put("is_success", success)
        properties.put("fail_reason", failedReason)
        // Same key layout as assignMergeMessage; only the event name differs.
        SensorsTracker.trackWithProperties("replyMessage", properties)
    }

    @JvmStatic
    fun trackOrderCardClick(type: String) {
        val properties = JSONObject()
        properties.put("type", type)
        SensorsTracker.trackWithProperties("ordercardClick", properties)
    }

    @JvmStatic
    fun trackCalendarSchedule() {
        // An empty object still goes through trackWithProperties, so the three calendar events
        // carry no event-specific properties.
        val properties = JSONObject()
        SensorsTracker.trackWithProperties("CalendarSchedule", properties)
    }

    @JvmStatic
    fun trackCalendarDetailShare() {
        val properties = JSONObject()
        SensorsTracker.trackWithProperties("CalendarDetailShare", properties)
    }

    @JvmStatic
    fun trackCalendarShare() {
        val properties = JSONObject()
        SensorsTracker.trackWithProperties("CalendarShare", properties)
    }

    // 拼接分享链接的 utm 参数
    private fun buildShareUrl(sharePlatform: SharePlatform?, utmCampaign: String?, shareUrl: String?, comId: String?): String {
        // Maps the platform to a utm_source value; any other platform, or null, gives an empty
        // source while the parameter name is still appended.
        val utmSource = when (sharePlatform) {
            SharePlatform.LinkedIn -> "linkedin"
            SharePlatform.FaceBook -> "facebook"
            SharePlatform.Twitter -> "twitter"
            SharePlatform.Email -> "Email"
            SharePlatform.Pinterest -> "pinterest"
            else -> ""
        }
        // Joins with & when the URL already has a query and starts one with ? otherwise; for
        // example "/p?id=1" with LinkedIn, campaign c and comId 9 becomes
        // "/p?id=1&utm_source=linkedin&utm_medium=free&utm_campaign=c&utm_content=9".
        return shareUrl + (if (shareUrl != null && shareUrl.contains("?")) "&" else "?") + "utm_source=" + utmSource +
                "&utm_medium=free&utm_campaign=" + utmCampaign + "&utm_content=" + comId
    }

    fun trackApiResult(result: CommonApiResult) {
        val properties = JSONObject()
        properties.put("api_biz_type", result.apiBizType)
        properties.put("http_status", result.httpStatus)
        properties.put("biz_plan", result.bizPlan)
        // Caps result_message at 200 characters by writing the shortened text back into the passed
        // result, so the caller's object changes too; a 250-character message keeps its first 200.
        if (result.resultMessage.length > 200) {
            result.resultMessage = result.resultMessage.substring(0, 200)
        }
        properties.put("result_message", result.resultMessage)
        properties.put("result_code", result.resultCode)
        properties.put("request_id", result.requestId)
        SensorsTracker.trackWithProperties("api_result", properties)
    }

    @JvmStatic
    fun trackTmMessageClick() {
        val properties = JSONObject()
        // Each SCompClick gets a fresh click_id from generateTimestampId; the TM message, inquiry
        // and RFQ clicks send just these three keys and differ only in element_content.
        properties.put("click_id", WidgetUtils.generateTimestampId())
        properties.put("element_content", "TM消息")
        properties.put("company_id", LoginUserInfoManager.getInstance().companyId)
        SensorsTracker.trackWithProperties("SCompClick", properties)
    }

    @JvmStatic
    fun trackInquiryManageClick() {
        val properties = JSONObject()
        properties.put("click_id", WidgetUtils.generateTimestampId())
        properties.put("element_content", "询盘管理")
        properties.put("company_id", LoginUserInfoManager.getInstance().companyId)
        SensorsTracker.trackWithProperties("SCompClick", properties)
    }

    @JvmStatic
    fun trackRfqClick() {
        val properties = JSONObject()
        properties.put("click_id", WidgetUtils.generateTimestampId())
        properties.put("element_content", "采购需求")
        properties.put("company_id", LoginUserInfoManager.getInstance().companyId)
        SensorsTracker.trackWithProperties("SCompClick", properties)
    }

    @JvmStatic
    fun trackRefreshClick() {
        val properties = JSONObject()
        properties.put("click_id", WidgetUtils.generateTimestampId())
        properties.put("element_content", "刷新")
        properties.put("company_id", LoginUserInfoManager.getInstance().companyId)
        // Common fields are added after the event's own keys; the two key sets do not overlap, so
        // neither overwrites the other.
        SensorsTracker.addCommonProperties(properties)
        SensorsTracker.trackWithProperties("SCompClick", properties)
    }

    @JvmStatic
    fun trackSCompStart() {
        val properties = JSONObject()
        // start_id and scomp_name describe this start, and addCommonProperties then adds the login
        // and device fields.
        properties.put("start_id", WidgetUtils.generateTimestampId())
        properties.put("scomp_name", "供应商APP小组件V202202")
        properties.put("company_id", LoginUserInfoManager.getInstance().companyId)
        SensorsTracker.addCommonProperties(properties)
        SensorsTracker.trackWithProperties("SCompStart", properties)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun trackPushClick(pushMsgId: String?, pushMsgType: String?, pushTitle: String?, pushLink: String?, pushBatchId: String?, sfPlanId: String?) {
        val properties = JSONObject()
        properties.put("push_msg_id", pushMsgId)
        properties.put("push_msg_type", pushMsgType)
        properties.put("push_title", pushTitle)
        properties.put("push_link_url", pushLink)
        properties.put("push_batch_id", pushBatchId)
        // The dollar sign is escaped so Kotlin does not read a template; the key sent is literally
        // $sf_plan_id.
        properties.put("\$sf_plan_id", sfPlanId)
        SensorsTracker.trackWithProperties("PushClick", properties)
    }

    @JvmStatic
    fun trackContentClick(eventContent: SensorsElementParams) {
        val properties = JSONObject()
        properties.put("click_id", WidgetUtils.generateTimestampId())
        properties.put("ele_st", eventContent.st)
        properties.put("module_name", eventContent.module)
        properties.put("\$screen_name", eventContent.screenName)
        properties.put("element_content", eventContent.elementContent)
        properties.put("\$sf_plan_id", eventContent.sfPlanId)
        // is_first_click is set only when firstRead is non-null, as "1" for true and "0" for
        // false; a null firstRead leaves the key out.
        eventContent.firstRead?.let { properties.put("is_first_click", if (it == true) "1" else "0") }
        properties.put("ele_rank_number", eventContent.rankNumber)
        SensorsTracker.addCommonProperties(properties)
        SensorsTracker.trackWithProperties("ContentClick", properties)
    }

    @JvmOverloads
    @JvmStatic
    fun trackContentExpose(eventContent: SensorsElementParams) {
        // Same fields as trackContentClick except is_first_click; click_id is likewise a new
        // timestamp id on each call.
        val properties = JSONObject()
        properties.put("click_id", WidgetUtils.generateTimestampId())
        properties.put("ele_st", eventContent.st)
        properties.put("module_name", eventContent.module)
        properties.put("\$screen_name", eventContent.screenName)
        properties.put("element_content", eventContent.elementContent)
        properties.put("\$sf_plan_id", eventContent.sfPlanId)
        properties.put("ele_rank_number", eventContent.rankNumber)
        SensorsTracker.addCommonProperties(properties)
        SensorsTracker.trackWithProperties("ContentExpose", properties)
    }
}
