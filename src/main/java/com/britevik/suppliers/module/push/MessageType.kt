/*
 * Maps the link tag of a push message to a fixed set of link types. getValueByTag turns a received
 * tag into an entry and falls back to UNKNOWN. toString returns the tag, so an entry written out
 * as a string reads back as the same entry.
 */
package com.britevik.suppliers.module.push

import android.text.TextUtils

/**
 * The link types a push message carries under "link"; value is the wire tag.
 */
enum class MessageType(val value: String) {
    /**
     * Fallback for tags that match no entry. Its own tag "unknown" also finds it through the
     * exact-match loop.
     */
    UNKNOWN("unknown"),
    APPLIED_CONFERENCE_LIST("AppliedConferenceList"),
    ASK_BAR_QUESTION_DETAIL("AskBarQuestionDetail"),
    BIND_ACCOUNT_LOGOUT("BindAccountLogout"),
    BIND_ACCOUNT_MAIL_DETAIL("BindAccountMailDetail"),
    BIND_ACCOUNT_TM_AGREE_APPLY_ADDRESS_LIST("BindAccountTmAgreeApplyAddressList"),
    BIND_ACCOUNT_TM_APPLY_ADDRESS_LIST("BindAccountTmApplyAddressList"),
    BIND_ACCOUNT_TM_CHAT("BindAccountTmChat"),
    BIND_ACCOUNT_TM_REFUSE_APPLY_ADDRESS_LIST("BindAccountTmRefuseApplyAddressList"),
    BIND_ACCOUNT_TM_VIDEO_CALL("BindAccountTmVideoCall"),
    CONFERENCE_DETAIL("ConferenceDetail"),
    CONFERENCE_EVALUATION("ConferenceEvaluation"),
    CONFERENCE_LIST("ConferenceList"),
    COUPON("Coupon"),
    COURSE_LIST("CourseList"),
    CUSTOMER_SERVICE("CustomerService"),
    LIVE_ROOM("LiveRoom"),
    MAIL_DETAIL("MailDetail"),
    MAIL_LIST("MailList"),
    MESSAGE_CENTER_SERVICE("MessageCenterService"),
    MESSAGE_NOTIFICATION_DETAIL("MessageNotificationDetail"),
    NOTIFY_LIST("NotifyList"),
    ORDER_ADVERTISEMENT_OPEN("OrderAdvertisementOpen"),
    ORDER_AUTHENTICATION_SERVICE_EXPIRED("OrderAuthenticationServiceExpired"),
    ORDER_GOLD_MEMBER_EXPIRED_BEFORE_30_DAYS("OrderGoldMemberExpiredBefore30Days"),
    ORDER_REPLY("OrderReply"),
    ORDER_SEND_CERTIFICATION_REPORT("OrderSendCertificationReport"),
    ORDER_SEND_GOODS("OrderSendGoods"),
    ORDER_SEND_MEDAL("OrderSendMedal"),
    ORDER_SERVICE_CHANGED("OrderServiceChanged"),
    ORDER_SERVICE_OPEN("OrderServiceOpen"),
    ORDER_SERVICE_STOP("OrderServiceStop"),
    ORDER_VIEW_CERTIFICATION_REPORT("OrderViewCertificationReport"),
    ORDER_VIEW_CONFIRM_FILE("OrderViewConfirmFile"),
    ORDER_VIEW_FILE_CHECK_LIST("OrderViewFileCheckList"),
    ORDER_VIEW_FILE_CHECK_LIST2("OrderViewFileCheckList2"),
    ORDER_WAIT_REPORT_PRICE("OrderWaitReportPrice"),
    PURCHASE_LIST("PurchaseList"),
    RFQ_DETAIL("RfqDetail"),
    SHOW_UPGRADE_ORDER_RECEIVED("ShowUpgradeOrderReceived"),
    SHOW_UPGRADE_SHOOT_BEGIN("ShowUpgradeShootBegin"),
    SHOW_UPGRADE_SHOOT_NOTIFY("ShowUpgradeShootNotify"),
    SHOW_UPGRADE_SHOOT_SERVICE_FINISH("ShowUpgradeShootServiceFinish"),
    SUPPLIER_REPORT_DETAIL("SupplierReportDetail"),
    SUPPLIER_TENCENT_APPLET("SupplierTencentApplet"),
    TM_AGREE_APPLY_ADDRESS_LIST("TmAgreeApplyAddressList"),
    TM_APPLY_ADDRESS_LIST("TmApplyAddressList"),
    TM_CHAT("TmChat"),
    TM_REFUSE_APPLY_ADDRESS_LIST("TmRefuseApplyAddressList"),
    TM_VIDEO_CALL("TmVideoCall"),
    UPDATE("Update"),
    WEB_URL("WebUrl")
    ;

    /**
     * Returns the wire tag instead of the constant name: TM_CHAT prints as "TmChat", and so does
     * string concatenation or a template.
     */
    override fun toString(): String {
        return value
    }

    companion object {
        /**
         * Exact, case-sensitive match on the wire tag; null, empty or unmatched tags give UNKNOWN.
         */
        @JvmStatic
        fun getValueByTag(tag: String?): MessageType {
            // TextUtils.isEmpty covers both null and an empty string, so the loop below only ever
            // sees a non-empty tag.
            if (TextUtils.isEmpty(tag)) {
                return UNKNOWN
            }
            // Linear scan in declaration order over a fresh values() array on each call; the first
            // exact, case-sensitive match wins. For example, "RfqDetail" returns RFQ_DETAIL, while
            // "rfqdetail" or "RfqDetail " with a trailing space both fall through to UNKNOWN.
            for (messageType in values()) {
                if (messageType.value == tag) {
                    return messageType
                }
            }
            return UNKNOWN
        }
    }
}
