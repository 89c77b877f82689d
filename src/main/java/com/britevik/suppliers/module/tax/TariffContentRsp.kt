/*
 * Adds an optional TariffContent to BaseResponse; content defaults to null when left unset.
 */
package com.britevik.suppliers.module.tax

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TariffContentRsp(var content: TariffContent? = null) : BaseResponse() {
}
