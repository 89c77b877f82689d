package com.prirator.frame.httpclient.dns.health

import android.os.SystemClock
import android.util.LruCache
import java.net.InetAddress

/**
 * 按 IP 记录健康度（最后成功时刻 / 连续失败次数 / RTT）的 LRU 表，容量 256。
 *
 * key = InetAddress
 * value = IpStat(failCount, lastSuccessAt, rttMs)
 */
internal object IpHealthTable {

    /** LRU 容量上限。 */
    private const val MAX_ENTRIES = 256

    /**
     * 单条 IP 健康度统计。
     *
     * @property failCount 连续失败次数（失败 ++；成功清零）。
     * @property lastSuccessAt 最后一次连接成功时刻（SystemClock.elapsedRealtime），0 = 从未成功
     * @property rttMs 最后一次连接成功时的 RTT（毫秒），-1 = 未知
     */
    class IpStat {
        @Volatile var failCount: Int = 0
        @Volatile var lastSuccessAt: Long = 0L
        @Volatile var rttMs: Long = -1L
    }

    /**
     * Shared boundary for isGoodAndFresh, isSuspectDead and the preset filter: an IP whose
     * failCount reaches this value counts as suspect.
     */
    @Volatile internal var consecutiveFailThreshold: Int = 3
    @Volatile internal var blacklistThresholdMs: Long = 1000L

    /**
     * Beyond 256 IPs the least recently used entry is evicted, and an evicted IP reads as
     * failCount 0 again.
     */
    private val table = LruCache<InetAddress, IpStat>(MAX_ENTRIES)

    private fun entryOf(ip: InetAddress): IpStat {
        // 查找与插入在同一把锁内完成，避免并发下两条 put 同一 ip
        return synchronized(table) {
            table.get(ip) ?: IpStat().also { table.put(ip, it) }
        }
    }

    // ── 读 ──

    fun failCount(ip: InetAddress): Int = table.get(ip)?.failCount ?: 0

    /**
     * 判定 IP 是否"好 IP"：在 ttlMs 内有过成功连接，且连续失败次数 < N。
     * 无记录 → false。
     */
    fun isGoodAndFresh(ip: InetAddress, ttlMs: Long): Boolean {
        val s = table.get(ip) ?: return false
        // lastSuccessAt > 0 excludes IPs that never succeeded. Example: with ttlMs 30000, a
        // success 10 s ago passes and one 40 s ago fails.
        return s.lastSuccessAt > 0 && (SystemClock.elapsedRealtime() - s.lastSuccessAt) <= ttlMs && s.failCount < consecutiveFailThreshold
    }

    /**
     * 判定 IP 是否"已死"（连续失败次数 ≥ N）。
     */
    fun isSuspectDead(ip: InetAddress): Boolean = failCount(ip) >= consecutiveFailThreshold

    // ── 写 ──

    fun onConnectSuccess(ip: InetAddress, rttMs: Long) {
        val s = entryOf(ip)
        s.failCount = 0                           // 成功清零
        s.rttMs = rttMs
        s.lastSuccessAt = SystemClock.elapsedRealtime()
    }

    /** 失败 fail ++；不阻塞 IP（要等连续 N 次）。 */
    fun onConnectFailure(ip: InetAddress) {
        val s = entryOf(ip)
        synchronized(s) { s.failCount++ }
    }

    /**
     * Drops every record, so all IPs then read as failCount 0 and not fresh.
     */
    fun clear() = table.evictAll()

    /** 最后一次成功 RTT；无记录或未知 → Long.MAX_VALUE。 */
    fun rttOf(ip: InetAddress): Long = table.get(ip)?.rttMs?.takeIf { it >= 0L } ?: Long.MAX_VALUE
}
