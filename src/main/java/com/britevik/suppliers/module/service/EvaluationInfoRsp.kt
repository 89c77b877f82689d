/*
 * Response body that carries one optional EvaluationInfo in content.
 */
package com.britevik.suppliers.module.service

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EvaluationInfoRsp : BaseResponse() {
    var content: EvaluationInfo? = null
}
