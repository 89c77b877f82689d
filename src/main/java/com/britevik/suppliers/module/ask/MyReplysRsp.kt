/*
 * Wraps an optional MyReplys under content, adding the fields inherited from BaseResponse.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyReplysRsp(
        var content: MyReplys? = null
): BaseResponse()
