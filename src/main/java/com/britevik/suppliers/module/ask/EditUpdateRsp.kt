package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 *  敏感词
 */
@JsonClass(generateAdapter = true)
data class EditUpdateRsp(

        var content: EditUpdateResult = EditUpdateResult()
) : BaseResponse()
