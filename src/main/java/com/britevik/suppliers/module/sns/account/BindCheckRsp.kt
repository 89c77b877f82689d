/*
 * Response whose content holds the BindCheckContent, or null when the JSON omits it.
 */
package com.britevik.suppliers.module.sns.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindCheckRsp(
    var content: BindCheckContent? = null
) : BaseResponse()
