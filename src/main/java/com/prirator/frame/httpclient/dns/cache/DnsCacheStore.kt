/*
 * Keeps a per-hostname in-memory DNS cache with a 60-second freshness window, holding either
 * trusted address lists or filtered probe results in a 512-entry LRU. Writers go through
 * saveTrusted or saveProbed, and their mode decides whether an entry that has vanished may be
 * recreated. Readers use read, which sorts each entry into fresh, stale or missing and drops fresh
 * probed entries that have no reachable address. invalidate removes an entry after a connection
 * failure, then logs and reports what was removed and where its addresses came from.
 */
package com.prirator.frame.httpclient.dns.cache

import android.util.LruCache

import com.prirator.frame.httpclient.dns.DnsProvider
import com.prirator.frame.httpclient.dns.health.IpHealthTable
import com.prirator.frame.httpclient.dns.health.IpProbeResult
import com.prirator.frame.httpclient.dns.report.DnsReporter
import com.prirator.frame.httpclient.dns.report.DnsTelemetry
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil

import java.net.InetAddress
import java.util.Locale

/**
 * DNS 缓存读写 + 60s TTL + 容量 + invalidate
 *
 * - **saveTrusted** 入参 `List<InetAddress>` → [filterAndSortForTrusted] 按 [IpHealthTable] 的健康信息排序后写入
 * - **saveProbed** 入参 `List<IpProbeResult>` → 只保留 reachable 结果写入，返回按 latencyMs 升序的地址
 * - 上次缓存中已有的 ip 排在新 ip 之后（newFirstOrdering 开关）
 */
object DnsCacheStore {

    private const val LOG_TAG = "DnsCacheStore-V9"
    private const val ERROR_TAG = "[FMFDns][V9]"

    /**
     * Hostname keys beyond this count push out the least recently used entry, so a later read of
     * that host returns Missing.
     */
    const val MAX_ENTRIES = 512
    /**
     * Age limit passed to isExpired in read. It is also the freshness window handed to
     * IpHealthTable.isGoodAndFresh when ranking trusted addresses.
     */
    const val MEMORY_TTL_MS = 60_000L

    /** LRU 缓存容量 [MAX_ENTRIES]，Android 用 [LruCache] 真 LRU（get/put 自动更新访问顺序）。 */
    private val cache = LruCache<String, DnsCacheValue>(MAX_ENTRIES)

    /**
     * 默认 on。开启时 [saveTrusted] 把上次 Trusted 缓存里已有的 ip 排在新出现的 ip 之后，
     * 只对前者按 comparator 排序；关闭时整个列表按 comparator 排序。
     */
    @Volatile
    internal var newFirstOrdering: Boolean = true

    /**
     * Returns the raw entry with no TTL or reachability check. Because it goes through
     * LruCache.get, it also refreshes the entry's recency.
     */
    fun peek(hostname: String): DnsCacheValue? = cache.get(hostname)

    /**
     * 查询缓存当前状态。返回三态：新鲜 / 过期 / 无，消除"空列表二义"。
     *
     * - [DnsCacheState.Fresh] — 未过期，可直接返
     * - [DnsCacheState.Stale] — 已过期但有 entry
     * - [DnsCacheState.Missing] — 无 entry
     *
     * **Probed 分支**：取 reachable 结果（[DnsCacheValue.Probed.sortedReachable]）：
     * - 未过期且为空 → 清 cache，返回 Missing
     * - 已过期且为空 → Missing
     * - 未过期 → [DnsCacheState.Fresh.Probed]
     * - 已过期 → [DnsCacheState.Stale]
     */
    fun read(hostname: String): DnsCacheState {
        val value = cache.get(hostname) ?: return DnsCacheState.Missing
        // Computed once, before the branch, so every case below judges the entry against the same
        // instant.
        val expired = value.isExpired(MEMORY_TTL_MS)
        return when (value) {
            is DnsCacheValue.Trusted -> {
                val addrs = value.addresses
                when {
                    !expired -> DnsCacheState.Fresh.Trusted(addrs, value.entry)
                    else -> DnsCacheState.Stale(addrs)
                }
            }
            is DnsCacheValue.Probed -> {
                // Probed entries are saved from reachable-only lists, so an empty result here
                // means the stored value holds no reachable item.
                val filtered = value.sortedReachable
                when {
                    !expired && filtered.isEmpty() -> {
                        // 未过期但全部 unreachable：清 cache，按 Missing 处理
                        FMFHttpClientLogUtil.i(
                            LOG_TAG,
                            "read: Probed all unreachable host=$hostname → clear and treat as Missing",
                        )
                        // Only a fresh but empty Probed entry is removed. The expired-and-empty
                        // case on the next branch also answers Missing but leaves the entry for
                        // LRU eviction or a later write.
                        cache.remove(hostname)
                        DnsCacheState.Missing
                    }
                    filtered.isEmpty() -> DnsCacheState.Missing
                    !expired -> DnsCacheState.Fresh.Probed(filtered)
                    else -> DnsCacheState.Stale(filtered)
                }
            }
        }
    }

    /** 清空所有缓存。 */
    fun clear() = cache.evictAll()

    /**
     * 移除 [hostname] 的整个缓存 entry，并记录日志、节流上报被清除的内容与 ip 来源。
     */
    fun invalidate(
        hostname: String,
        failedIp: String = "",
        failedPort: Int = 0,
        cause: Exception? = null,
    ) {
        // Reads the entry before removing it so the log can describe what is about to be lost.
        val previous = cache.get(hostname)
        // 在 remove 前生成日志用的快照与 ip 来源
        val (snapshot, ipSource) = when (previous) {
            // A missing entry returns early, so nothing is logged or reported for hosts that had
            // no cache.
            null -> return  // 本来就空，无需 log
            is DnsCacheValue.Trusted ->
                "Trusted|ips=${previous.addresses.joinToString(",") { it.hostAddress ?: "?" }}" to "system_dns"
            is DnsCacheValue.Probed -> {
                val reachable = previous.probeResults.filter { it.reachable }
                    .sortedBy { it.latencyMs }
                    .joinToString(",") { "${it.address.hostAddress}(${it.provider.displayName})" }
                // Count of unreachable results. When the entry was written by saveProbed this is
                // 0, because only reachable results are stored there.
                val unreachableCount = previous.probeResults.count { !it.reachable }
                // 来源取 failedIp 对应探测结果的 provider，找不到时为 doh_unknown
                val source = previous.probeResults
                    .firstOrNull { it.address.hostAddress == failedIp }
                    ?.provider
                    ?.let {
                        // The source comes from the first probe result whose address text equals
                        // failedIp. With the default empty failedIp, no entry is expected to
                        // match, so the source becomes doh_unknown.
                        if (it == DnsProvider.SYSTEM) {
                            "system_dns_probed"
                        } else {
                            "doh_${it.displayName.lowercase(Locale.ROOT)}"
                        }
                    }
                    ?: "doh_unknown"
                "Probed|reachable=$reachable|unreachable=$unreachableCount" to source
            }
        }
        // Removal happens without taking the cache lock, so it can fall between a concurrent
        // writer's check and its put only when that writer does not lock.
        cache.remove(hostname)
        // Failure details are added only when a failed IP was given. The exception's simple class
        // name stands in for the cause, and "?" is used when cause is null.
        val detail = if (failedIp.isNotEmpty()) {
            "failedIp=$failedIp:$failedPort|err=${cause?.javaClass?.simpleName ?: "?"}"
        } else ""
        FMFHttpClientLogUtil.i(LOG_TAG, "invalidate: cleared host=$hostname ipSource=$ipSource $snapshot $detail")
        // 60s 时间窗节流上报
        DnsReporter.reportThrottled(
            scene = "cache-invalidate",
            hostname = hostname,
            describe =
                "$ERROR_TAG[WARN] invalidateCacheForHost: cleared | host=$hostname | ipSource=$ipSource | $snapshot | $detail",
            intervalMs = 60_000L,
            tier = DnsReporter.Tier.ENV,
        )
    }

    /**
     * 按 [mode] 控制写入行为：
     * - [CacheWriteMode.UpdateOnly] — 仅当缓存中已有 Probed entry 时写入，否则 skip
     * - [CacheWriteMode.ReplaceIfPresent] — 仅当缓存中已有任意 entry 时写入，否则 skip
     * - [CacheWriteMode.WriteOrUpdate] — 无条件写入
     */
    fun saveProbed(
        hostname: String,
        probeResults: List<IpProbeResult>,
        mode: CacheWriteMode = CacheWriteMode.WriteOrUpdate,
    ): List<InetAddress>? {
        // 入口 guard：全 unreachable 时跳过写 cache 并返 null
        val reachable = probeResults.filter { it.reachable }
        // If every result is unreachable, no mode writes anything, and the caller gets null rather
        // than an empty list.
        if (reachable.isEmpty()) {
            FMFHttpClientLogUtil.i(
                LOG_TAG,
                "saveProbed: ALL_UNREACHABLE host=$hostname original=${probeResults.size} → skip cache, return null",
            )
            DnsReporter.reportThrottled(
                scene = "probed-all-bad",
                hostname = hostname,
                describe =
                    "$ERROR_TAG[WARN] saveProbed: all unreachable | host=$hostname | original=${probeResults.size}",
            )
            return null
        }
        // Stores the reachable results in their input order. Sorting by latency happens on return
        // here and through sortedReachable in read.
        val newValue = DnsCacheValue.Probed(reachable)
        // UpdateOnly / ReplaceIfPresent 在 synchronized 内判断 + put，其它 mode 直接 put。
        when (mode) {
            // Holding the cache monitor across get and put makes the check and the write one step
            // against other code that also locks the cache. The write happens only if a Probed
            // entry is still present, so a Trusted entry is never overwritten here.
            CacheWriteMode.UpdateOnly -> synchronized(cache) {
                val current = cache.get(hostname)
                if (current !is DnsCacheValue.Probed) {
                    FMFHttpClientLogUtil.d(
                        LOG_TAG,
                        "saveProbed: UpdateOnly skip host=$hostname " +
                            "(cache evicted or type=${current?.javaClass?.simpleName})",
                    )
                    return null
                }
                cache.put(hostname, newValue)
            }
            // Here any existing entry type qualifies, so a Trusted entry can be replaced by Probed
            // results. A host that was never cached or was invalidated stays empty.
            CacheWriteMode.ReplaceIfPresent -> synchronized(cache) {
                // 缓存已被清除时跳过写入，避免复活已失效的结果；entry 类型不判
                if (cache.get(hostname) == null) {
                    FMFHttpClientLogUtil.d(
                        LOG_TAG,
                        "saveProbed: ReplaceIfPresent skip host=$hostname (cache cleared, avoid resurrect)",
                    )
                    return null
                }
                cache.put(hostname, newValue)
            }
            // Writes without a lock or a presence check, creating the entry if it is absent.
            CacheWriteMode.WriteOrUpdate -> cache.put(hostname, newValue)
        }
        // 按 latencyMs 升序返回地址
        return reachable.sortedBy { it.latencyMs }.map { it.address }
    }

    /**
     * 入参经 [filterAndSortForTrusted] 排序后写入 Trusted entry。
     * [mode] 为 UpdateOnly 时仅当缓存中已有 Trusted entry 才写入，其它 mode 直接写入。
     */
    fun saveTrusted(
        hostname: String,
        addresses: List<InetAddress>,
        path: String,
        mode: CacheWriteMode = CacheWriteMode.WriteOrUpdate,
    ): List<InetAddress>? {
        // 入参为空时跳过写 cache，返回 null
        val cache = DnsCacheStore.cache
        // The previous addresses are read only when the current entry is Trusted. A Probed entry
        // is treated as having no history for ordering.
        val existing = cache.get(hostname) as? DnsCacheValue.Trusted
        // A null from the sorter means the input was empty. In that case nothing is written and no
        // telemetry is sent.
        val filtered = filterAndSortForTrusted(addresses, existing?.addresses) ?: run {
            FMFHttpClientLogUtil.i(
                LOG_TAG,
                "saveTrusted: EMPTY input host=$hostname path=$path → skip cache, return null",
            )
            return null
        }
        // filterAndSortForTrusted only reorders, so the output has as many items as the input and
        // this difference comes out as zero.
        val filteredOut = addresses.size - filtered.size
        // A new entry is built on every save, so its age restarts and it stays fresh for another
        // MEMORY_TTL_MS.
        val newEntry = DnsCacheValue.Trusted(DnsCacheEntry(filtered))
        // 同 saveProbed：UpdateOnly 模式下在 synchronized 内判断 cache 是否存活后写入。
        if (mode == CacheWriteMode.UpdateOnly) {
            // Same locked check-then-put as in saveProbed's UpdateOnly. If the entry was evicted
            // or replaced by a Probed entry, the save is skipped.
            synchronized(cache) {
                val current = cache.get(hostname)
                if (current !is DnsCacheValue.Trusted) {
                    FMFHttpClientLogUtil.d(
                        LOG_TAG,
                        "saveTrusted: UpdateOnly skip host=$hostname path=$path " +
                            "(cache evicted or type=${current?.javaClass?.simpleName})",
                    )
                    return null
                }
                cache.put(hostname, newEntry)
            }
        } else {
            cache.put(hostname, newEntry)
        }
        // Telemetry and logging run only after a write has actually happened. Skipped UpdateOnly
        // saves return before reaching this point.
        DnsTelemetry.onTrustedSaved(hostname, path, filtered.size, filteredOut)
        FMFHttpClientLogUtil.d(
            LOG_TAG,
            "saveTrusted: host=$hostname path=$path ips=${filtered.size} filtered=$filteredOut " +
                "mode=${mode.name} ttl=${MEMORY_TTL_MS}ms",
        )
        return filtered
    }

    /**
     * 按 [IpHealthTable] 的健康信息排序（不丢弃任何 ip），入参为空时返回 null。
     *
     * 排序键依次为：suspect dead、非鲜活成功、rtt 超过黑名单阈值、连续失败计数、rtt。
     *
     * @param previousAddresses 上次 trusted cache 的 IP 列表（newFirstOrdering 开启时用于把已有 ip 排到新 ip 之后）
     */
    private fun filterAndSortForTrusted(
        addresses: List<InetAddress>,
        previousAddresses: List<InetAddress>?,
    ): List<InetAddress>? {
        // An empty input is signalled with null, which saveTrusted turns into a skipped write.
        if (addresses.isEmpty()) return null
        // The threshold is read once, so every comparison in this sort uses the same value.
        val threshold = IpHealthTable.blacklistThresholdMs
        // Booleans sort false before true, so each flag pushes matching addresses back. Example:
        // if A is suspect dead and B is not, B comes first whatever their RTTs. If neither is, a
        // stale success or an RTT above the threshold decides next, then the lower fail count,
        // then the lower RTT.
        val comparator = compareBy<InetAddress>(
            // 0. suspect dead 排后
            { IpHealthTable.isSuspectDead(it) },
            // 1. 非鲜活成功排后
            { !IpHealthTable.isGoodAndFresh(it, MEMORY_TTL_MS) },
            // 2. rtt 超过阈值排后
            { IpHealthTable.rttOf(it) > threshold },
            // 3. 按连续失败计数升序
            { IpHealthTable.failCount(it) },
            // 4. rtt 升序
            { IpHealthTable.rttOf(it) },
        )
        // The flag is read on each call, and because it is volatile a change made from another
        // thread takes effect on the next save.
        if (newFirstOrdering) {
            // 新出现的 ip 保持原顺序在前，上次缓存中已有的 ip 按 comparator 排序后放在后面
            if (!previousAddresses.isNullOrEmpty()) {
                // Matching is done on address text rather than on InetAddress identity. Addresses
                // with a null hostAddress never match and so land among the new ones.
                val previousIps = previousAddresses
                    .mapNotNull { it.hostAddress }
                    .toHashSet()
                val forward = addresses.filter { it.hostAddress !in previousIps }
                val retreat = addresses
                    .filter { it.hostAddress in previousIps }
                    .sortedWith(comparator)
                return forward + retreat
            }
        }
        // This path is used when the flag is off or there is no previous Trusted list, and the
        // whole input is ranked by health.
        return addresses.sortedWith(comparator)
    }

}
