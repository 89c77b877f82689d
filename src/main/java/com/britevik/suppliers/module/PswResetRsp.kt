/*
 * Extends BaseResponse with a nullable PswResetContent content field.
 */
package com.britevik.suppliers.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PswResetRsp(
    var content: PswResetContent? = null
) : BaseResponse()
