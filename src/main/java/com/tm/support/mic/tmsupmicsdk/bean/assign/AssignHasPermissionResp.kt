/*
 * Response wrapper that adds a nullable AssignHasPermission content to the BaseResponse fields.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignHasPermissionResp(
        var content: AssignHasPermission? = null
) : BaseResponse()
