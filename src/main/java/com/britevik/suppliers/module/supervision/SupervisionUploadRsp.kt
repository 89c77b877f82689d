/*
 * Response body for a supervision upload: the base response fields plus an optional
 * SupervisionUpload content.
 */
package com.britevik.suppliers.module.supervision

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupervisionUploadRsp(

  var content: SupervisionUpload? = null

) : BaseResponse()
