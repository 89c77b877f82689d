/*
 * Holds the outcome of an assignment: its identifiers, status, message and success flag, each with
 * a default.
 */
package com.britevik.suppliers.module.message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignResultInfo(
        var message: String? = "",
        var code: String? = "",
        var assignId: String? = "",
        var assignStatus: Int = -1,
        var assigneeDomainUserId: String? = "",
        var success: Boolean = false
)
