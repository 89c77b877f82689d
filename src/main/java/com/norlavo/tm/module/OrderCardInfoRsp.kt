/*
 * Response type extending BaseResponse, carrying an optional list of OrderCardInfo.
 */
package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OrderCardInfoRsp(
  var content: ArrayList<OrderCardInfo>? = null
) : BaseResponse()
