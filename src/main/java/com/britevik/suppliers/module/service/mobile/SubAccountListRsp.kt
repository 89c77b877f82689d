/*
 * Wraps a list of SubAccount records; content starts as an empty list.
 */
package com.britevik.suppliers.module.service.mobile

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubAccountListRsp(
        var content: List<SubAccount>? = ArrayList()
)
