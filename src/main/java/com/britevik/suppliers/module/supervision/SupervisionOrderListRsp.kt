/*
 * Response holding an optional order-list page plus inherited code, err and message fields.
 */
package com.britevik.suppliers.module.supervision

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupervisionOrderListRsp(
    var content: SupervisionOrderListContent? = null
) : BaseResponse()
