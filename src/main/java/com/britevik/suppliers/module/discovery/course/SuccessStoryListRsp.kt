/*
 * Server reply extending BaseResponse whose content, null by default, carries one page of success
 * stories.
 */
package com.britevik.suppliers.module.discovery.course

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuccessStoryListRsp(
    var content: SuccessStoryListContent? = null
) : BaseResponse()
