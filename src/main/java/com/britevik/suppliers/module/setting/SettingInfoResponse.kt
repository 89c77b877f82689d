/*
 * Response model wrapping a nullable AppSettingInfo as content, plus inherited code, err and
 * message.
 */
package com.britevik.suppliers.module.setting

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class SettingInfoResponse(var content: AppSettingInfo? = null) :
    BaseResponse()
