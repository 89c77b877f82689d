/*
 * A response that carries one IntelligentReportUrl as content, alongside the fields inherited from
 * BaseResponse.
 */
package com.britevik.suppliers.module.report

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IntelligentReportUrlRsp : BaseResponse() {
    var content: IntelligentReportUrl ?= null
}
