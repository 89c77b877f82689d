/*
 * Fixed string values for where a message entry was opened from; the values mix underscores and
 * spaces, so callers should use these constants instead of retyping the text.
 */
package com.britevik.suppliers.components.analytics.sensors

/**
 * 消息入口取值。
 */
object MessageEntryNames {
    const val bottomNavigation = "bottom_navigation"
    const val messageTopFunction = "message top_function"
    const val messageList = "message list"
    const val notificationTopFunction = "notification top function"
    const val allNotificationList = "all notification list"
    const val serviceNotificationList = "service notification list"
    const val serviceNumberList = "service number list"
    const val orderCard = "order_card"
}
