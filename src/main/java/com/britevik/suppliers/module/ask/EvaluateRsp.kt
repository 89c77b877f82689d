/*
 * Response model whose content string defaults to empty, with a generated JSON adapter.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvaluateRsp(

        var content: String = ""
) : BaseResponse()
