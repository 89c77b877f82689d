/*
 * Response type extending BaseResponse, with an optional AssignResultInfo as its content.
 */
package com.britevik.suppliers.module.message

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignResultResp(var content: AssignResultInfo? = null) : BaseResponse()
