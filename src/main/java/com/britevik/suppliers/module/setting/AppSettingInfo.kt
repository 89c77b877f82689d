/*
 * Settings model with a nullable guidance text defaulting to an empty string.
 */
package com.britevik.suppliers.module.setting

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class AppSettingInfo(var guidance: String? = "") :
    BaseResponse()
