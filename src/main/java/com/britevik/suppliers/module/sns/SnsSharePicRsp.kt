/*
 * Extends BaseResponse with an optional SnsSharePic content, null by default.
 */
package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsSharePicRsp(
        var content: SnsSharePic? = null
) : BaseResponse()
