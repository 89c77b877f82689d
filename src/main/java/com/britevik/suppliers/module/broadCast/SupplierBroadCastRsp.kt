/*
 * Response body holding the broadcast message list; content stays null when the JSON omits it.
 */
package com.britevik.suppliers.module.broadCast

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplierBroadCastRsp(
    var content: List<SupplierBroadCastContent>? = null
) : BaseResponse()
