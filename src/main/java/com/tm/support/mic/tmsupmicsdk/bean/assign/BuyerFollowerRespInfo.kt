package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 《 查询分配的客服信息 》获取的响应
 */
@JsonClass(generateAdapter = true)
data class BuyerFollowerRespInfo(
    var content: List<BuyerFollowerInfo>? = null
) : BaseResponse()
