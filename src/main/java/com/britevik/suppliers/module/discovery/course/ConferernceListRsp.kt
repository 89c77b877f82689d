/*
 * Response carrying an optional ConferenceListContent, null by default, alongside the fields
 * inherited from BaseResponse.
 */
package com.britevik.suppliers.module.discovery.course

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConferernceListRsp (
    var content: ConferenceListContent? = null
) : BaseResponse()
