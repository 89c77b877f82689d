/*
 * Wraps an AssignResultStatus as content on top of the BaseResponse fields.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignStatusResp(
    var content: AssignResultStatus? = null
):BaseResponse()
