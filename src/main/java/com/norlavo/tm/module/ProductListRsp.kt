/*
 * Carries a nullable list of ProductInfoForChatting as content, extends BaseResponse, and gets a
 * Moshi-generated adapter.
 */
package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductListRsp(var content: List<ProductInfoForChatting>? = null) : BaseResponse() {

}
