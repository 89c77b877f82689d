package com.prirator.britevik.business.module

import com.squareup.moshi.JsonClass

/**
 *  消息
 */
@JsonClass(generateAdapter = true)
data class BroadCastDetailContent(
        var msgTopic: String? = null,
        var addTime: String? = null,
        var msgContent: String? = null
)
