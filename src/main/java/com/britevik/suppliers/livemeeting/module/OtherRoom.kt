package com.britevik.suppliers.livemeeting.module

/**
 * 同一会议的其他房间
 */
data class OtherRoom(
    var hostName: String? = null,
    var privateFlag: Boolean? = null,
    var attenderNum: Int = 0,
)
