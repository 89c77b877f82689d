/*
 * Carries the BaseResponse fields together with an optional MobileService in content, which
 * defaults to null.
 */
package com.britevik.suppliers.module.service.mobile

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class MobileServiceRsp(
    var content: MobileService? = null
) : BaseResponse(), Serializable
