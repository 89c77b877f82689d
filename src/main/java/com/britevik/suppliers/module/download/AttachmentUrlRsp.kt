/*
 * Adds a nullable content field holding an AttachmentUrl to BaseResponse.
 */
package com.britevik.suppliers.module.download

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttachmentUrlRsp(var content: AttachmentUrl? = null) : BaseResponse()
