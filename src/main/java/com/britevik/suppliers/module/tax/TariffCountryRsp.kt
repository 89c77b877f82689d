/*
 * Response type adding one nullable content value to BaseResponse, read from JSON through Moshi.
 */
package com.britevik.suppliers.module.tax

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TariffCountryRsp(
    var content: TariffCountryContent?=null
):BaseResponse()
