/*
 * Record-search page; missing JSON keys fall back to null, false and 0 through its generated
 * adapter.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MessageRecordContent(
    val messages: List<SearchMessage?>? = null,
    val hasMore: Boolean = false,
    val total: Long = 0,
)
