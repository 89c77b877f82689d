/*
 * Response body that adds a nullable list of strings to the fields of BaseResponse. As a data
 * class, its equality compares only content.
 */
package com.britevik.suppliers.module.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnBindAccountRsp(
    var content: List<String>? = null
) : BaseResponse()
