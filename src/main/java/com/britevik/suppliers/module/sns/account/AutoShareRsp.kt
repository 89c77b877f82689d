/*
 * Response whose content holds the AutoShareContent, defaulting to null when the JSON omits it.
 */
package com.britevik.suppliers.module.sns.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoShareRsp(
    var content: AutoShareContent? = null
) : BaseResponse()
