/*
 * Wraps a PaymentInfo as the content field of a BaseResponse.
 */
package com.britevik.pay.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentInfoRsp(var content: PaymentInfo? = null) :
    BaseResponse()
