/*
 * Carries a message list, a first message and two status strings, each null when the JSON lacks
 * it.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalMessageContent(
    var isReceive:String? = null,
    var message:ArrayList<PersonalMessageStatus>? = null,
    var firstMessage:PersonalFirstMessage?= null,
    var notDisturbStatus:String? = null
)
