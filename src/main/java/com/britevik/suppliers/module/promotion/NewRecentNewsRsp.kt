/*
 * Response type that carries an optional page of recent news content along with the fields it
 * inherits from BaseResponse.
 */
package com.britevik.suppliers.module.promotion

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NewRecentNewsRsp(
    var content: NewRecentNewsContent? = null
) : BaseResponse()
