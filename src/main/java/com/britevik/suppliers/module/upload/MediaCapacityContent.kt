package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonClass

/**
 * 获取剩余容量
 *
 */
@JsonClass(generateAdapter = true)
data class MediaCapacityContent(
        var leftMediaCapacity: Float = 0f,
        var demoVideoUrl: String = "",
        var videoPicUrl: String = "",
        var qiNiuVideoUrl: String = "",
        var qiNiuVideoPicUrl: String = "",
        var demoPicUrl: String = ""
)
