/*
 * Response adding a nullable SNSBindConfig content to BaseResponse's code, err and message.
 */
package com.britevik.suppliers.module.sns.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SNSBindConfigRsp(
    var content: SNSBindConfig? = null,
): BaseResponse()
