/*
 * A contact hit from global search, built by a Moshi adapter; any key missing from the JSON takes
 * its default here.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GlobalSearchContact(
    val userId: String? = null,
    val nickName: String? = null,
    val remark: String? = null,
    val hitField: Int = 0,
    val companyName: String? = null,
    val avatarUrl: String? = null,
)
