/*
 * Wraps a list of InquiryProduct as content, null by default, in a BaseResponse.
 */
package com.britevik.suppliers.module.message

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InquiryProductRsp(
        var content : List<InquiryProduct>? = null
) : BaseResponse()
