package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonClass

/**
 * ClassName:      SnsMedalWall
 */
@JsonClass(generateAdapter = true)
data class SnsMedalWall constructor(
        //当前达成次数
        var achieveCount: Int? = null,
        //当前等级已获得的徽章id列表，如1,2,3,4
        var medalList: List<String>? = null,
        //达成下级等级需要的次数
        var nextLevelCount: Int? = null,
        //累计分享次数
        var shareCount: Int? = null,
        //分享等级
        var shareLevel: Int? = null
)
