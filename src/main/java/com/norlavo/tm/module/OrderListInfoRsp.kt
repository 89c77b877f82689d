/*
 * Response type whose content is a single OrderListInfo page, null unless set.
 */
package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OrderListInfoRsp(
  var content: OrderListInfo? = null
) : BaseResponse()
