package com.prirator.britevik.analytics.module

import com.squareup.moshi.JsonClass

/**
 * describe:  apm探针数据请求对象
 */
@JsonClass(generateAdapter = true)
data class ProbeReqData(var pub: Pub = Pub(), var core: MutableList<MutableMap<String, String>> = mutableListOf())
