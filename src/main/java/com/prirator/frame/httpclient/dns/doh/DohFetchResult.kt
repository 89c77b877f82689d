package com.prirator.frame.httpclient.dns.doh

import com.prirator.frame.httpclient.dns.health.IpProbeResult
import java.util.concurrent.CompletableFuture

/** 一次 DoH fetch 操作的结果 */
class DohFetchResult(
    val results: List<IpProbeResult>,
    /** 是否为部分结果 */
    val isPartial: Boolean,
    /** 后续结果的 Future；可为 null */
    val completion: CompletableFuture<List<IpProbeResult>>?,
    /** 来自缓存命中？ */
    val fromCache: Boolean,
    /** 结果的年龄（毫秒） */
    val ageMs: Long
)
