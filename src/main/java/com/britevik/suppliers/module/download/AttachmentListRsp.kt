/*
 * Response whose content holds an AttachmentListContent, decoded by AttachmentListRspJsonAdapter.
 */
package com.britevik.suppliers.module.download

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttachmentListRsp(var content: AttachmentListContent? = null) : BaseResponse()
