/*
 * Response body whose only own field is the nullable content, with its other properties coming
 * from BaseResponse.
 */
package com.britevik.suppliers.module.sns.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareAccountListRsp(
    var content: ShareAccountListContent? = null
) : BaseResponse()
