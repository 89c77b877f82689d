/*
 * Sink through which the tracker sends each attempt or probe outcome; one call carries every field
 * of one event.
 */
package com.zennoza.tm.tminner.network.link

/**
 * TCP 连接指标上报出口，可替换为不同的数据采集实现。
 */
interface TcpConnReporter {

    fun report(
        probeSource: String,
        connId: String,
        result: String,
        serverIp: String,
        serverHost: String,
        costMs: Long,
        phase: String,
        errorCode: String,
        retryCount: Int,
        isFirst: Boolean,
        reason: String
    )
}
