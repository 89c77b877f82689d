/*
 * Moshi response whose content is a single boolean flag, defaulting to false.
 */
package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabPageRsp (
    var content: Boolean = false
): BaseResponse()
