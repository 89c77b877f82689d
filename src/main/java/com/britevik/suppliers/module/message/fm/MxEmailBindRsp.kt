/*
 * Response whose content flag defaults to false when the JSON omits it.
 */
package com.britevik.suppliers.module.message.fm

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MxEmailBindRsp(
  var content: Boolean? = false
) : BaseResponse()
