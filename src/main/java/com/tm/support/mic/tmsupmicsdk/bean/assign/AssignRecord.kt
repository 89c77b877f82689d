/*
 * Moshi-decoded response carrying status fields, a list of assignment record items and a list of
 * user beans; every field is nullable and defaults to null.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonClass
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean

@JsonClass(generateAdapter = true)
data class AssignRecord(
    var code: String? = null,
    var hasMore: Boolean? = null,
    var message: String? = null,
    var isSuccess: Boolean? = null,
    var messageList: List<AssignRecordItem>? = null,
    var tmUserInfos: List<TmUserBean>? = null,
)
