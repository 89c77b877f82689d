/*
 * JSON model of one matched message as Moshi reads it; every field may be absent, and a missing
 * timestamp becomes zero.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SearchMessage(
    val msg: String? = null,
    val svrMsgId: String? = null,
    val timestamp: Long = 0L,
    val fromUserId: String? = null,
    val toUserId: String? = null
)
