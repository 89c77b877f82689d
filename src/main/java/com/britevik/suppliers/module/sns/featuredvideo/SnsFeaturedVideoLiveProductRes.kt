package com.britevik.suppliers.module.sns.featuredvideo

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * Description：直播商品响应
 */
@JsonClass(generateAdapter = true)
class SnsFeaturedVideoLiveProductRes(
    var content: SnsFeaturedVideoLiveProductContent? = null
) : BaseResponse()
