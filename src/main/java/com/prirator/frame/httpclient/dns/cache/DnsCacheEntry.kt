/*
 * Stores resolved addresses with their provider and a boot-relative creation time, which drives
 * TTL expiry.
 */
package com.prirator.frame.httpclient.dns.cache

import android.os.SystemClock
import com.prirator.frame.httpclient.dns.DnsProvider
import java.net.InetAddress

/**
 * DNS 缓存条目
 *
 * timestampMs 是“缓存创建时间”，用于 TTL 过期判断。
 * lastRefreshAt 是“最近刷新时间”，初始值为 timestampMs。
 */
data class DnsCacheEntry(
    val addresses: List<InetAddress>,
    val timestampMs: Long = SystemClock.elapsedRealtime(),
    val provider: DnsProvider = DnsProvider.SYSTEM
) {
    @Volatile
    var lastRefreshAt: Long = timestampMs

    /**
     * Only an age strictly over ttlMs expires: created at 1000, checked at 6000 with ttlMs 5000,
     * the entry stays fresh.
     */
    fun isExpired(ttlMs: Long): Boolean {
        return SystemClock.elapsedRealtime() - timestampMs > ttlMs
    }
}
