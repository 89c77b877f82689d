/*
 * Response model whose nullable content holds a SubmitPayOrderContent, extending BaseResponse,
 * with a Moshi-generated adapter.
 */
package com.britevik.pay.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.module.contract.SubmitPayOrderContent
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubmitPayOrderRsp(
    var content: SubmitPayOrderContent? = null
) : BaseResponse()
