package com.britevik.suppliers.widget_common.module.notify

/**
 * The notification channels; the name is the channel id.
 */
enum class NotifyChannel {
    TM, MAIL, RFQ, OTHER, UPDATE
}
