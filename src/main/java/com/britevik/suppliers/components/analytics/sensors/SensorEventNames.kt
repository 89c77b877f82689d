/*
 * Sensors event-name strings, each a const val with an explicit String type so the literal is
 * inlined into callers. Spellings follow no single convention: PascalCase, camelCase and
 * snake_case all appear. A value must match character for character, so keep each literal exactly
 * as written.
 */
package com.britevik.suppliers.components.analytics.sensors

/**
 * Sensors 事件名。
 */
object SensorEventNames {
    const val viewContactInfo: String = "ViewContactInfo"
    const val viewHistoryBehavior: String = "ViewHistoryBehavior"
    const val viewHistoryInquiry: String = "ViewHistoryInquiry"
    const val sendProductCard: String = "SendProductCard"
    const val clickSearchResult: String = "ClickSearchResult"
    const val calendarShare: String = "CalendarShare"
    const val calendarDetailShare: String = "CalendarDetailShare"
    const val calendarSchedule: String = "CalendarSchedule"
    /**
     * sCompStart and sCompClick keep the leading capital S in their values, even though the
     * constant names begin in lowercase.
     */
    const val sCompStart: String = "SCompStart"
    const val sCompClick: String = "SCompClick"
    const val contentExpose: String = "ContentExpose"
    const val contentClick: String = "ContentClick"
    const val pushClick: String = "PushClick"
    const val assignMergeMessage: String = "assignMergeMessage"
    const val replyMessage: String = "replyMessage"
    const val showInquiryCardDetails: String = "showInquiryCardDetails"
    const val ordercardClick: String = "ordercardClick"
    const val apiResult: String = "api_result"
    const val appLaunch: String = "app_launch"
    const val launchType: String = "launch_type"
}
