/*
 * A server response whose content is the list of filter groups, extending BaseResponse.
 */
package com.britevik.suppliers.module.sns.sharerecord.filter

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordFilterResp(var content: List<ShareRecordFilter>? = null) : BaseResponse()
