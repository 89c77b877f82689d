/*
 * Wraps a CommonConfig as the content of a BaseResponse, with a Moshi adapter requested through
 * JsonClass.
 */
package com.britevik.suppliers.widget_common.module.user

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonConfigResponse(var content: CommonConfig? = null) : BaseResponse()
