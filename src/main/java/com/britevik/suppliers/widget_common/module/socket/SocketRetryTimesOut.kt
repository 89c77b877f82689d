package com.britevik.suppliers.widget_common.module.socket

/**
 * socket重试达到上限
 */
data class SocketRetryTimesOut(
    var maxTimesOut: Boolean = true
)
