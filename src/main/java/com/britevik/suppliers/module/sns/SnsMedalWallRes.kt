package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * ClassName:      SnsMedalWallRes
 */
@JsonClass(generateAdapter = true)
data class SnsMedalWallRes constructor(
        var content: SnsMedalWall? = null
) : BaseResponse()
