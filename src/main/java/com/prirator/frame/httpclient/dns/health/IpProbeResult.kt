package com.prirator.frame.httpclient.dns.health

import com.prirator.frame.httpclient.dns.DnsProvider
import java.net.InetAddress

/**
 * 单个 IP 的探测结果。
 *
 * @param address 被探测的 IP
 * @param reachable 是否可达（TCP 连接成功）
 * @param latencyMs 探测耗时（毫秒），不可达时为 Long.MAX_VALUE
 * @param provider 该 IP 归属
 */
data class IpProbeResult(
    val address: InetAddress,
    val reachable: Boolean,
    val latencyMs: Long,
    val provider: DnsProvider = DnsProvider.UNKNOWN
)
