/*
 * Response envelope whose only own field is the optional RFQ detail content.
 */
package com.britevik.suppliers.module.purchase

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RfqDetailRsp(
        var content: RfqDetailContent? = null
) : BaseResponse()
