package com.britevik.suppliers.livemeeting.module

/**
 * 主持人所在公司
 */
data class HostComInfo(
    var comId: String = "",
    var comName: String = "",
)
