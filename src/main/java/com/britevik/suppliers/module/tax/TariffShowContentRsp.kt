/*
 * Response type adding one nullable TariffShowContent to BaseResponse, read from JSON through
 * Moshi.
 */
package com.britevik.suppliers.module.tax

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TariffShowContentRsp(
    var content:TariffShowContent?=null
):BaseResponse()
