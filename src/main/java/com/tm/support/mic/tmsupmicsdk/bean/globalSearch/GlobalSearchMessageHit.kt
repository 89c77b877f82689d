/*
 * Immutable data holder in which every property has a default, so its JSON adapter can build it
 * from objects missing any key; hitCount falls back to 1 and lastContactTime to 0.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GlobalSearchMessageHit(
    val userId: String? = null, val nickName: String? = null,
    val remark: String? = null, val avatarUrl: String? = null,
    val hitCount: Int = 1, val latestMessage: SearchMessage? = null,
    val lastContactTime: Long = 0L
)
