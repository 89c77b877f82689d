package com.britevik.suppliers.module.discovery.course

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 获取城市列表
 */
@JsonClass(generateAdapter = true)
data class CityListRsp(var content: CityListContent? = null) : BaseResponse()
