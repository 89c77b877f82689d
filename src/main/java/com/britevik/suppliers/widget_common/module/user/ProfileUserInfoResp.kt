/*
 * Wraps an optional ProfileUserInfo as content next to the fields it inherits from BaseResponse,
 * for JSON parsing with Moshi.
 */
package com.britevik.suppliers.widget_common.module.user

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProfileUserInfoResp(
    var content: ProfileUserInfo? = null
) : BaseResponse(), Serializable
