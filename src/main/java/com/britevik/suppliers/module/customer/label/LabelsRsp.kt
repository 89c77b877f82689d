/*
 * Wraps optional LabelsContent in a BaseResponse, and the annotation requests a generated Moshi
 * adapter.
 */
package com.britevik.suppliers.module.customer.label

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelsRsp @JvmOverloads constructor(
        var content: LabelsContent? = null
) : BaseResponse()
