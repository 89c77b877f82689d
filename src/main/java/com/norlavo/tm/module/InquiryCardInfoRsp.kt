/*
 * Response type that adds a nullable content list of InquiryCardInfo to BaseResponse.
 */
package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InquiryCardInfoRsp(
        var content: List<InquiryCardInfo>? = null
) : BaseResponse()
