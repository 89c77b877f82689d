/*
 * Response body carrying an SNSProduct list in content, empty by default, alongside the
 * BaseResponse fields.
 */
package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SNSProductListRsp(
    var content: MutableList<SNSProduct>? = mutableListOf()
) : BaseResponse()
