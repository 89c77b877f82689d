/*
 * A response envelope whose content holds OverViewData, alongside the fields it inherits from
 * BaseResponse.
 */
package com.britevik.suppliers.module.compass

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OverViewResponse(
    var content: OverViewData? = null
) : BaseResponse()
