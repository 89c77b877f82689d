/*
 * Keeps per-host DNS diagnostic counters in memory and turns them into short text summaries for
 * error reports. The on* methods and markHostSuccess find or create a host's HostTrace through
 * traceOf, which holds the table lock only for that lookup, then update its fields without a lock.
 * buildTrace and buildCriticalTelemetry only read the table and never create entries, so a host
 * never recorded shows as none or as having no session success. A global DoH fetch counter sits
 * beside the table and appears in every buildTrace result. clear drops all host entries but leaves
 * that counter as it is.
 */
package com.prirator.frame.httpclient.dns.report

import android.os.SystemClock
import android.util.LruCache
import java.util.concurrent.atomic.AtomicInteger

/**
 * DNS 调试链路追踪与遥测视图。
 *
 * 要点：
 * 1. [HostTrace] 每个字段 @Volatile，读写无锁。
 * 2. [traceTable] 超 [MAX_ENTRIES] 后按访问 LRU 自动淘汰。
 * 3. [buildTrace] 拼接按 host 的计数摘要，供上报使用。
 */
object DnsTelemetry {

    /**
     * Each field starts at a value that buildTrace reads as nothing yet: zero counts are left out
     * of the summary, and a lastSuccessAtMs of 0 means no success.
     */
    class HostTrace {
        // skipped=本轮跳过的条数累计；refresh=刷新轮次。
        // refreshDoh=刷新期经 DoH 的轮次；refreshFail=刷新失败的轮次。
        // lateSys=系统 DNS 迟到次数，lastLateSys=最近一次的可达数/总数。
        // rtt=最近一次成功的耗时(ms)，age=距上次成功的时长(ms)。
        @Volatile var hits = 0
        @Volatile var stale = 0
        @Volatile var coldMiss = 0
        @Volatile var saves = 0
        @Volatile var presetSaves = 0      // cold-fill-preset 计数
        @Volatile var floorSaves = 0       // cold-fill-floor 计数
        @Volatile var skipped = 0
        @Volatile var refresh = 0
        @Volatile var refreshDoh = 0
        @Volatile var refreshFail = 0
        @Volatile var lateSys = 0
        @Volatile var lastLateSys: String = ""
        @Volatile var lastSuccessAtMs = 0L
        /**
         * Printed only once lastSuccessAtMs is above 0; markHostSuccess sets both together.
         */
        @Volatile var lastRttMs = -1L
        @Volatile var lastSavePath: String = ""
        @Volatile var lastSaveIps = 0
    }

    /**
     * Set when this object is first initialized, so uptimeMs counts from first use of
     * DnsTelemetry.
     */
    private val processStartElapsedMs = SystemClock.elapsedRealtime()

    private const val MAX_ENTRIES = 512
    private val dohFetchTotal = AtomicInteger(0)

    /**
     * sizeOf is not overridden, so each host counts as 1 and at most 512 hosts are kept; the least
     * recently used is dropped first.
     */
    private val traceTable = LruCache<String, HostTrace>(MAX_ENTRIES)

    /**
     * 取（或创建）host 的 trace 子表。
     * 容量满时 LRU 自动淘汰最老条目。
     */
    private fun traceOf(host: String): HostTrace = synchronized(traceTable) {
        // The lock stops two threads that both find no entry from each storing a new HostTrace,
        // which would lose the counts written to one of them.
        traceTable.get(host) ?: HostTrace().also { traceTable.put(host, it) }
    }

    /**
     * 聚合故障时刻的关键运行时信息：进程存活时长、本会话内该 host 是否曾成功、当前池快照。
     */
    fun buildCriticalTelemetry(hostname: String, poolSnapshot: String): String {
        val uptime = SystemClock.elapsedRealtime() - processStartElapsedMs
        val trace = traceTable.get(hostname)
        return " | uptimeMs=$uptime" +
            " | hadInSessionSuccess=${(trace?.lastSuccessAtMs ?: 0L) > 0}" +
            " | dnsPool=$poolSnapshot"
    }

    /**
     * 构建 trace 摘要 "| trace=..."，附带全局 DoH 拉取计数。
     */
    fun buildTrace(hostname: String): String {
        val dohTotal = dohFetchTotal.get()
        // 空串与 `_global` / `global` 占位 host 只输出 dohFetch
        if (hostname.isEmpty() || hostname == "_global" || hostname == "global") {
            return " | trace=global,dohFetch=$dohTotal"
        }
        val t = traceTable.get(hostname) ?: return " | trace=none,dohFetch=$dohTotal"
        // Example: hits 3, stale 1, coldMiss 2 gives "lk=6(hit=3,stale=1,cold=2)".
        val lk = t.hits + t.stale + t.coldMiss
        return buildString {
            append(" | trace=lk=$lk(hit=${t.hits},stale=${t.stale},cold=${t.coldMiss})")
            append(",save=${t.saves}")
            if (t.saves > 0) append(",ips=${t.lastSaveIps},path=${t.lastSavePath}")
            if (t.presetSaves > 0) append(",preset=${t.presetSaves}")
            if (t.floorSaves > 0) append(",floor=${t.floorSaves}")
            if (t.skipped > 0) append(",skip=${t.skipped}")
            // doh and fail are shown only under refresh, since onRefresh always raises refresh
            // together with them.
            if (t.refresh > 0) {
                append(",refresh=${t.refresh}")
                if (t.refreshDoh > 0) append(",doh=${t.refreshDoh}")
                if (t.refreshFail > 0) append(",fail=${t.refreshFail}")
            }
            if (t.lateSys > 0) append(",late=${t.lateSys}(${t.lastLateSys})")
            if (t.lastSuccessAtMs > 0L) {
                append(",rtt=${t.lastRttMs}ms")
                // Example: success at elapsed 10000 and now 15500 gives age=5500ms.
                append(",age=${SystemClock.elapsedRealtime() - t.lastSuccessAtMs}ms")
            } else {
                append(",noSuccessYet")
            }
            append(",dohFetch=$dohTotal")
        }
    }

    fun onCacheHit(host: String) { traceOf(host).hits++ }

    /** 缓存命中但过期（stale），仅诊断计数 */
    fun onCacheStale(host: String) { traceOf(host).stale++ }

    fun onColdMiss(host: String) { traceOf(host).coldMiss++ }

    /** DoH 拉取总次数自增并返回新值 */
    fun onDohFetch(): Int = dohFetchTotal.incrementAndGet()

    /**
     * 记录 [host] 的一轮刷新。
     * - [viaDoh]=true 时计入 refreshDoh
     * - [failed]=true 时计入 refreshFail
     */
    fun onRefresh(host: String, viaDoh: Boolean, failed: Boolean) {
        val t = traceOf(host)
        t.refresh++
        if (viaDoh) t.refreshDoh++
        if (failed) t.refreshFail++
    }

    /** 记录一次写入：路径、IP 数，并累计跳过的条数 */
    fun onTrustedSaved(host: String, path: String, ips: Int, skipped: Int) {
        val t = traceOf(host)
        t.saves++
        t.lastSavePath = path
        t.lastSaveIps = ips
        // Zero or negative skipped values leave the total unchanged.
        if (skipped > 0) t.skipped += skipped
        // 兜底写入按 path 另行计数（saves 已包含）
        when (path) {
            "cold-fill-preset" -> t.presetSaves++
            "cold-fill-floor"  -> t.floorSaves++
        }
    }

    fun onLateSys(host: String, reachable: Int, total: Int) {
        val t = traceOf(host)
        t.lateSys++
        t.lastLateSys = "$reachable/$total"
    }

    fun markHostSuccess(host: String, rttMs: Long) {
        val t = traceOf(host)
        t.lastSuccessAtMs = SystemClock.elapsedRealtime()
        t.lastRttMs = rttMs
    }

    /** 释放所有 HostTrace */
    fun clear() {
        traceTable.evictAll()
    }
}
