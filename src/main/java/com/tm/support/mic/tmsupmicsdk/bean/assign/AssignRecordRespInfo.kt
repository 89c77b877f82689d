/*
 * Response whose optional content holds one AssignRecord, other fields inherited from
 * BaseResponse.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignRecordRespInfo(
    var content: AssignRecord? = null,
) : BaseResponse()
