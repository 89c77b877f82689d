/*
 * Response body that carries an optional HomeCompass content alongside the BaseResponse fields.
 */
package com.britevik.suppliers.module.compass

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeCompassResp(
    var content: HomeCompass? = null
) : BaseResponse()
