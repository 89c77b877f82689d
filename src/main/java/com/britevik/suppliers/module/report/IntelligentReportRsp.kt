/*
 * A response that adds a report content object to the fields inherited from BaseResponse.
 */
package com.britevik.suppliers.module.report

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IntelligentReportRsp : BaseResponse() {
    var content: IntelligentReportContent ?= null
}
