/*
 * Stores DoH probe results with their elapsedRealtime fetch time. isExpired is true only once the
 * age strictly exceeds ttlMs.
 */
package com.prirator.frame.httpclient.dns.doh

import android.os.SystemClock
import com.prirator.frame.httpclient.dns.health.IpProbeResult

// ════════════════════════════════════════════════════════════
// 数据类
// ════════════════════════════════════════════════════════════

/** 缓存的 DoH 探针结果 */
data class DohCachedResult(
    val results: List<IpProbeResult>,
    val fetchedAt: Long = SystemClock.elapsedRealtime()
) {
    fun isExpired(ttlMs: Long): Boolean =
        SystemClock.elapsedRealtime() - fetchedAt > ttlMs
}
