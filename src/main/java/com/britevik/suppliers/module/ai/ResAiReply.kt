/*
 * Response carrying a content string that defaults to empty.
 */
package com.britevik.suppliers.module.ai

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class ResAiReply(
    var content: String? = ""
): BaseResponse()
