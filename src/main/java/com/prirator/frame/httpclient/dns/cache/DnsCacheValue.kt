/*
 * Holds one cache slot as either probed IP results or a trusted address list, each with a
 * timestamp for TTL checks. removeIp returns a reduced copy, the same instance when the IP is
 * absent, or null when nothing usable is left.
 */
package com.prirator.frame.httpclient.dns.cache

import android.os.SystemClock
import com.prirator.frame.httpclient.dns.health.IpProbeResult
import java.net.InetAddress

/**
 * DNS 缓存值类型——区分受信地址与已探测结果。
 */
sealed class DnsCacheValue {
    abstract val timestampMs: Long
    abstract fun isExpired(ttlMs: Long): Boolean
    abstract fun removeIp(ip: InetAddress): DnsCacheValue?

    /**
     * 已探测结果集。
     * 提供 sortedReachable / allUnreachable 语义。
     */
    data class Probed(
        val probeResults: List<IpProbeResult>,
        override val timestampMs: Long = SystemClock.elapsedRealtime()
    ) : DnsCacheValue() {
        // Also true for an empty list, since all holds vacuously.
        fun allUnreachable(): Boolean = probeResults.all { !it.reachable }

        // Recomputed on each access; latencies 80 and 20 put the 20 ms address first.
        val sortedReachable: List<InetAddress>
            get() = probeResults.filter { it.reachable }
                .sortedBy { it.latencyMs }
                .map { it.address }

        // Uses the monotonic elapsedRealtime clock, and an entry exactly ttlMs old is not yet
        // expired because the test is strict.
        override fun isExpired(ttlMs: Long): Boolean =
            SystemClock.elapsedRealtime() - timestampMs > ttlMs

        override fun removeIp(ip: InetAddress): DnsCacheValue? {
            val updated = probeResults.filter { it.address != ip }
            return when {
                updated.isEmpty() -> null
                updated.size == probeResults.size -> this
                // Removing A from [A reachable, B unreachable] leaves only B, so this falls to the
                // else branch and returns null.
                updated.any { it.reachable } -> copy(probeResults = updated)
                else -> null // 去除后无可达 IP
            }
        }
    }

    /**
     * 受信地址列表，无需探测。
     */
    data class Trusted(
        val entry: DnsCacheEntry
    ) : DnsCacheValue() {
        val addresses: List<InetAddress> get() = entry.addresses
        override val timestampMs: Long get() = entry.timestampMs

        override fun isExpired(ttlMs: Long): Boolean = entry.isExpired(ttlMs)

        override fun removeIp(ip: InetAddress): DnsCacheValue? {
            // Trusted entries carry no reachability, so any non-empty remainder is kept.
            val updated = entry.addresses.filter { it != ip }
            return when {
                updated.isEmpty() -> null
                updated.size == entry.addresses.size -> this
                else -> Trusted(entry.copy(addresses = updated))
            }
        }
    }
}
