/*
 * Implements TcpConnReporter by sending each TCP connection result to two places. It first writes
 * one readable log line of key=value pairs, then sends a tracking event through TmTrackReporter
 * with the same arguments. Nothing is filtered or changed between the two.
 */
package com.zennoza.tm.tminner.network.link

import com.zennoza.tm.tminner.util.TmTrackReporter
import com.prirator.frame.common.util.Logger2

/**
 * 默认的 TCP 连接数据埋点实现。
 */
internal object SensorsTcpConnReporter : TcpConnReporter {

    /**
     * The tag passed here groups all of this reporter's log lines together.
     */
    private val logger = Logger2("SensorsTcpConnReporter")

    override fun report(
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
        reason: String,
    ) {
        // The log order differs from the parameter order; conn_id comes last and ties this log
        // line to the tracking event.
        logger.log(buildString {
            append("connect log tcpRate track")
            append(" | tcpConnectResult >>>")
            append(" probe_source=").append(probeSource)
            append(" result=").append(result)
            append(" is_first=").append(isFirst)
            append(" retry_count=").append(retryCount)
            append(" server_host=").append(serverHost)
            append(" server_ip=").append(serverIp)
            append(" cost_ms=").append(costMs)
            append(" phase=").append(phase)
            append(" error_code=").append(errorCode)
            append(" reason=").append(reason)
            append(" conn_id=").append(connId)
        })
        // Arguments are passed by position in declared order, so reordering either signature would
        // silently swap the many same-typed String fields.
        TmTrackReporter.reportTcpConnectResult(
            probeSource,
            connId,
            result,
            serverIp,
            serverHost,
            costMs,
            phase,
            errorCode,
            retryCount,
            isFirst,
            reason,
        )
    }
}
