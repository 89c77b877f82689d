/*
 * Upload confirmation response: base response fields plus an optional string content.
 */
package com.britevik.suppliers.module.supervision

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadConfirmRsp(

  var content: String? = null

) : BaseResponse()
