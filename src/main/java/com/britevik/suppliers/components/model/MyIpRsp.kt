/*
 * A response type that adds an optional MyIp payload to the fields of BaseResponse.
 */
package com.britevik.suppliers.components.model

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MyIpRsp : BaseResponse() {
    var content: MyIp? = null
}
