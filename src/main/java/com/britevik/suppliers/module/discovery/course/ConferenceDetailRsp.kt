/*
 * Response type holding an optional conference detail in content, alongside BaseResponse's fields.
 */
package com.britevik.suppliers.module.discovery.course

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConferenceDetailRsp(
    var content: ConferenceDetail? = null,
) : BaseResponse()
