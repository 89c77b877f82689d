/*
 * Response wrapper that adds an optional TaxRefunContent to BaseResponse and is decoded by a
 * generated Moshi adapter.
 */
package com.britevik.suppliers.module.tax

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaxRefunContentRsp(

	var content: TaxRefunContent? = null

):BaseResponse()
