/*
 * Response whose content holds an optional ProductCardInfo, on top of BaseResponse.
 */
package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProductInfoRsp(
    var content: ProductCardInfo? = null

) : BaseResponse()
