/*
 * Holds the result of an assignment request; every field is nullable and defaults to empty, -1 or
 * false.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignResultStatus(
    var message: String? = "",
    var code: String? = "",
    var assignId: String? = "",
    var assignStatus: Int? = -1,
    var assigneeDomainUserId: String? = "",
    var success: Boolean? = false
)
