/*
 * Holds push type, push state and unread count, all nullable strings defaulting to null.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalMessageStatus(
    var pushType: String? = null,
    var pushState: String? = null,
    var unreadNum: String? = null,
)
