/*
 * One page of global search results; missing keys leave both lists null and every flag false.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GlobalSearchContent(
    val contacts: List<GlobalSearchContact?>? = null,
    val messageHits: List<GlobalSearchMessageHit?>? = null,
    val contactsHasMore: Boolean = false,
    val messageHitsHasMore: Boolean = false,
    val truncated: Boolean = false,
)
