/*
 * Holds one message's content, type, send time and sender; every field defaults to null.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmMessage(
    var content: String? = null,
    var msgType: String? = null,
    var sendTime: String? = null,
    var senderName: String? = null
)
