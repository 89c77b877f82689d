/*
 * Resolves hostnames for OkHttp through an in-memory cache. The cache is filled and refreshed from
 * system DNS, with preset IPs and DoH results as fallbacks. lookup answers from the cache state
 * right away: fresh entries return directly, and stale entries return their old addresses while
 * LookupEngine refreshes in the background. On a miss, lookup starts a cold fill on dnsExecutor
 * while the caller waits on a plain system lookup. LookupEngine keeps at most one pending
 * resolution per host in inflight and one late system-DNS task per host in lateSysInflight. Once
 * bindInvalidateDnsCachesOnNetworkChange has been called, each network change clears the cache,
 * reporter, health table, telemetry and inflight state together.
 */
package com.prirator.frame.httpclient.dns

import android.os.Looper
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.dns.cache.CacheWriteMode
import com.prirator.frame.httpclient.dns.cache.DnsCacheEntry
import com.prirator.frame.httpclient.dns.cache.DnsCacheState
import com.prirator.frame.httpclient.dns.cache.DnsCacheStore
import com.prirator.frame.httpclient.dns.cache.DnsCacheValue
import com.prirator.frame.httpclient.dns.doh.DohResolver
import com.prirator.frame.httpclient.dns.doh.DohServer
import com.prirator.frame.httpclient.dns.fallback.PresetFallback
import com.prirator.frame.httpclient.dns.health.IpHealthTable
import com.prirator.frame.httpclient.dns.health.IpProbeResult
import com.prirator.frame.httpclient.dns.health.IpProber
import com.prirator.frame.httpclient.dns.report.DnsReporter
import com.prirator.frame.httpclient.dns.report.DnsTelemetry
import com.prirator.frame.httpclient.network.FMFNetworkMonitor
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Dns
import okhttp3.internal.canParseAsIpAddress

/**
 * FMFDns — DNS 解析层：内存缓存（Trusted / Probed）+ 系统 DNS 冷填 + DoH rescue。
 *
 * 失败链：
 * - cold-fill：系统 DNS 在 grace（[LookupEngine.systemDnsGraceMs]）内返回 → Trusted；
 *   为空 / 出错 / 全部可疑 → preset / DoH rescue（`allowLaunch=true`）→ 兜底不写缓存
 * - timeout：preset → 后台继续收敛系统 DNS（`lateSysInflight` 去重）→ DoH rescue（`allowLaunch=true`）
 * - refresh：系统 DNS（15s）→ DoH rescue（`allowLaunch` 由调用方决定）
 * - 冷热解析入口统一 `resolveInflight`，任务均在 dnsExecutor 上执行
 */
object FMFDns : Dns {

    private const val LOG_TAG = "FMFDns-V9"
    private const val ERROR_TAG = "[FMFDns][V9]"

    /**
     * DNS 阻塞任务专用线程池（cached 线程池，daemon 线程，名字固定便于 stacktrace 追踪）。
     */
    private val dnsExecutor: ThreadPoolExecutor = Executors.newCachedThreadPool { r ->
        Thread(r, "FMFDns-worker").apply { isDaemon = true }
    } as ThreadPoolExecutor

    /**
     * DNS 线程池状态快照，用于上报。
     */
    private fun dnsPoolSnapshot(): String {
        // The format is like active=3|pool=5|largest=8|task=120|completed=117. The snapshot goes
        // into pool-saturation reports and cold-miss CRITICAL reports.
        val pool = dnsExecutor
        return "active=${pool.activeCount}|pool=${pool.poolSize}|largest=${pool.largestPoolSize}" +
            "|task=${pool.taskCount}|completed=${pool.completedTaskCount}"
    }

    private fun effectiveDohServers(): List<DohServer> {
        // A missing DNS config or a missing DoH server list both give an empty list, so callers
        // never get null.
        return FMFHttpClientConfigHelper.getClientInitBuilder()
            .getDnsConfig()
            ?.dohServers
            .orEmpty()
    }

    /**
     * Wraps DohResolver for the fallback paths. prefetch warms DoH data ahead of need, and rescue
     * turns a DoH fetch into probed cache entries that leave out IPs the system resolver already
     * returned.
     */
    private object DohRescue {
        /**
         * Gates prefetch and is also passed through to fetchForRescue. Turning it off makes
         * prefetch a no-op.
         */
        var dohPrefetchEnabled = true
        /** rescue 路径首个可达等待上限（ms） */
        private const val RESCUE_FIRST_REACHABLE_WAIT_MS = 12_500L

        fun prefetch(hostname: String) {
            if (!dohPrefetchEnabled) return
            DohResolver.prefetchIfStale(hostname)
        }

        /**
         * Returns the addresses DnsCacheStore accepted from the first DoH batch. It returns null
         * when the fetch failed, when nothing reachable remains outside systemIps, or when the
         * save was skipped. Each outcome is logged and reported at ENV tier under the shared
         * doh-rescue throttle scene.
         */
        fun rescue(
            hostname: String,
            systemIps: List<InetAddress>?,
            trigger: String,
            mode: CacheWriteMode,
            allowLaunch: Boolean
        ): List<InetAddress>? {
            val rescueStart = SystemClock.elapsedRealtime()
            // Any exception from the fetch becomes null. The caller then continues with its own
            // fallback order instead of failing the whole cold fill or refresh.
            val fetchResult = try {
                DohResolver.fetchForRescue(hostname, RESCUE_FIRST_REACHABLE_WAIT_MS, dohPrefetchEnabled, allowLaunch)
            } catch (e: Exception) {
                FMFHttpClientLogUtil.e(LOG_TAG, "doh-rescue: fetch exception host=$hostname err=${e.message}")
                null
            }
            if (fetchResult == null) {
                val rescueMs = SystemClock.elapsedRealtime() - rescueStart
                FMFHttpClientLogUtil.i(LOG_TAG, "doh-rescue: no data host=$hostname trigger=$trigger allowLaunch=$allowLaunch rescueMs=$rescueMs")
                reportThrottled(
                    "doh-rescue", hostname,
                    "[FMFDns][V9][WARN] doh-rescue | host=$hostname | trigger=$trigger | result=no-data " +
                        "| allowLaunch=$allowLaunch | rescueMs=$rescueMs",
                    tier = DnsReporter.Tier.ENV
                )
                return null
            }
            // fromCache only affects the source label in logs and reports; it does not change how
            // the result is used.
            val sourceTag = if (fetchResult.fromCache) "cache" else "live"
            // Example: DoH returns A reachable, B unreachable, and C reachable but also returned
            // by system DNS. Only A survives, because the caller already holds C from system DNS.
            val candidates = filterCandidates(fetchResult.results, systemIps)
            if (candidates.isEmpty()) {
                val rescueMs = SystemClock.elapsedRealtime() - rescueStart
                FMFHttpClientLogUtil.i(LOG_TAG, "doh-rescue: all filtered host=$hostname trigger=$trigger source=$sourceTag ips=${fetchResult.results.size} → baseline floor")
                reportThrottled(
                    "doh-rescue", hostname,
                    "[FMFDns][V9][WARN] doh-rescue | host=$hostname | trigger=$trigger | source=$sourceTag " +
                        "| ageMs=${fetchResult.ageMs} | result=all-filtered | ips=${fetchResult.results.size} | rescueMs=$rescueMs",
                    tier = DnsReporter.Tier.ENV
                )
                return null
            }
            // 首批 candidates 先写缓存
            val saved = DnsCacheStore.saveProbed(hostname, candidates, mode)

            // 部分结果时，完整结果（completion future）到达后再更新缓存。
            // 只在 fullCandidates.size > candidates.size（即有新增）时覆写，避免无意义的重复写。
            if (fetchResult.isPartial) {
                // The callback runs later on dnsExecutor and writes with UpdateOnly instead of the
                // caller's mode. Example: 2 first-batch candidates followed by 4 filtered full
                // candidates cause a rewrite; 2 followed by 2 do not. A null completion means no
                // follow-up at all.
                fetchResult.completion?.thenAcceptAsync({ full ->
                    val fullCandidates = filterCandidates(full, systemIps)
                    if (fullCandidates.size > candidates.size) {
                        DnsCacheStore.saveProbed(hostname, fullCandidates, CacheWriteMode.UpdateOnly)
                        FMFHttpClientLogUtil.d(LOG_TAG, "doh-rescue: progressive update host=$hostname ${candidates.size}→${fullCandidates.size}")
                    }
                }, dnsExecutor)
            }

            val rescueMs = SystemClock.elapsedRealtime() - rescueStart
            // save-skipped means DnsCacheStore declined the candidates. In that case the method
            // returns null even though DoH had reachable IPs.
            val result = if (saved != null) "doh" else "save-skipped"
            FMFHttpClientLogUtil.i(LOG_TAG, "doh-rescue: host=$hostname trigger=$trigger result=$result source=$sourceTag partial=${fetchResult.isPartial} candidates=${candidates.size} ageMs=${fetchResult.ageMs} rescueMs=$rescueMs")
            reportThrottled(
                "doh-rescue", hostname,
                "[FMFDns][V9][WARN] doh-rescue | host=$hostname | trigger=$trigger | source=$sourceTag " +
                    "| ageMs=${fetchResult.ageMs} | partial=${fetchResult.isPartial} | result=$result " +
                    "| candidates=${candidates.size} | rescueMs=$rescueMs",
                tier = DnsReporter.Tier.ENV
            )
            return saved
        }

        /**
         * 从 DoH 结果中保留可达的 IP，并过滤掉系统 DNS 已返回的 IP。
         */
        private fun filterCandidates(
            results: List<IpProbeResult>,
            systemIps: List<InetAddress>?
        ): List<IpProbeResult> {
            // A null systemIps excludes nothing, so every reachable DoH result is kept, in the
            // order DoH returned it.
            val systemSet = systemIps?.toSet() ?: emptySet()
            return results
                .filter { it.reachable }
                .filterNot { it.address in systemSet }
        }
    }

    /**
     * 取消当前绑定的网络监听任务并清空引用。
     */
    fun unbindInvalidateDnsCachesOnNetworkChange() {
        // Shares networkInvalidationLock with the bind method, so this cancel-and-clear cannot
        // interleave with bind's cancel-and-replace.
        synchronized(networkInvalidationLock) {
            networkInvalidationJob?.cancel()
            networkInvalidationJob = null
        }
    }

    /**
     * 网络切换时清空所有 DNS 内存状态，避免沿用旧网络下的解析结果。
     * - 清空 DnsCacheStore / DnsReporter / IpHealthTable / DnsTelemetry
     * - 清空 inflight
     * - 清空 DohResolver 缓存与线程池（由 DohResolver.clearOnNetworkChange 负责）
     */
    fun invalidateCachesOnNetworkChange() {
        // The stores are cleared one after another with no lock spanning them, so a concurrent
        // lookup can run between two of these calls.
        DnsCacheStore.clear()
        DnsReporter.clear()
        IpHealthTable.clear()
        DnsTelemetry.clear()
        // Only the dedupe maps are cleared. Tasks already queued or running on dnsExecutor keep
        // going and can still save into DnsCacheStore afterwards.
        LookupEngine.clearInflight()
        DohResolver.clearOnNetworkChange()
        FMFHttpClientLogUtil.i(
            LOG_TAG,
            "invalidateCachesOnNetworkChange: DnsCacheStore + DnsReporter + DnsTelemetry cleared, " +
                "IpHealthTable + inflight cleared, DohResolver caches/pools cleared"
        )
    }

    /**
     * Returns the object itself, giving Java callers an accessor instead of FMFDns.INSTANCE.
     */
    fun getInstance(): FMFDns = this

    /**
     * 请求失败后主动失效指定 hostname 的 DnsCacheStore 缓存条目。
     *
     * @param failedIp 失败请求使用的 IP
     * @param failedPort 失败请求使用的 port
     * @param cause 失败异常（可选）
     */
    fun invalidateCacheForHost(
        hostname: String,
        failedIp: String = "",
        failedPort: Int = 0,
        cause: Exception? = null
    ) {
        // Forwards all four arguments unchanged. A call with only the hostname passes the declared
        // defaults straight to DnsCacheStore.invalidate.
        DnsCacheStore.invalidate(hostname, failedIp, failedPort, cause)
    }

    /**
     * DNS 解析入口。
     *
     * ⚠️ 禁止从主线程调用（主线程调用会上报 CRITICAL）；缓存 miss 时会同步阻塞调用系统 DNS。
     */
    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // 主线程防护：DNS 解析可能阻塞，主线程调用会导致 ANR
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The main-thread check only reports, at the default FAULT tier with the 10-minute
            // throttle. The lookup still proceeds and can block.
            reportThrottled(
                "main-thread", hostname,
                "[FMFDns][V9][CRITICAL] lookup called on main thread! host=$hostname"
            )
        }

        // IP 直连快速通道：IP literal 不需要走 DoH/cache 链，直接系统层解析
        if (isIpLiteral(hostname)) {
            // This check runs before the init and config gates, so IP literals never touch the
            // cache, DoH or telemetry, even before initialization.
            FMFHttpClientLogUtil.d(LOG_TAG, "lookup: IP literal short-circuit host=$hostname")
            return Dns.SYSTEM.lookup(hostname)
        }

        // 未初始化：透传走系统 DNS
        if (!FMFHttpClientConfigHelper.isClientConfigInitialized()) {
            FMFHttpClientLogUtil.d(LOG_TAG, "lookup: use Dns.SYSTEM (FMFHttpClientConfigHelper.init not called) host=$hostname")
            return Dns.SYSTEM.lookup(hostname)
        }

        // The config is read once here, and both the bypass check and the DoH check below use this
        // same snapshot.
        val appConfig = FMFHttpClientConfigHelper.getClientInitBuilder().getDnsConfig()

        // dns-bypass：命中 bypass 列表 → 跳过缓存链路直接走系统 DNS
        if (appConfig != null && appConfig.shouldBypass(hostname)) {
            // Bypass is checked before the DoH switch, so a bypassed host goes straight to system
            // DNS even when DoH is enabled.
            FMFHttpClientLogUtil.d(LOG_TAG, "lookup: dns-bypass hit → Dns.SYSTEM host=$hostname")
            return Dns.SYSTEM.lookup(hostname)
        }

        // dohServers 未配 / 为空 → custom DNS off，直接走系统 DNS
        if (appConfig == null || !appConfig.isDohEnabled) {
            FMFHttpClientLogUtil.d(
                LOG_TAG,
                "lookup: use Dns.SYSTEM (dohServers 未配或为空，custom DNS off) host=$hostname"
            )
            return Dns.SYSTEM.lookup(hostname)
        }
        // dohServers 已配且非空 → custom DNS on：走缓存解析流程
        return when (val cacheState = DnsCacheStore.read(hostname)) {
            is DnsCacheState.Fresh.Trusted -> {
                // Only Trusted hits can schedule a hot refresh, throttled per entry by
                // CacheRefresh. The cached addresses are returned without waiting for it.
                FMFHttpClientLogUtil.d(LOG_TAG, "lookup: cache HIT Trusted host=$hostname ips=${cacheState.addresses.joinToString(",") { it.hostAddress ?: "?" }}")
                DnsTelemetry.onCacheHit(hostname)
                CacheRefresh.maybeTrigger(hostname, cacheState.entry)
                cacheState.addresses
            }
            is DnsCacheState.Fresh.Probed -> {
                // Probed hits return without scheduling any refresh.
                FMFHttpClientLogUtil.d(LOG_TAG, "lookup: cache HIT Probed host=$hostname ips=${cacheState.addresses.joinToString(",") { it.hostAddress ?: "?" }}")
                DnsTelemetry.onCacheHit(hostname)
                cacheState.addresses
            }
            // 过期缓存：返回旧数据，后台刷新
            is DnsCacheState.Stale -> {
                FMFHttpClientLogUtil.i(LOG_TAG, "lookup: cache STALE host=$hostname ips=${cacheState.addresses.joinToString(",") { it.hostAddress ?: "?" }} (stale ok, no wait, bg refresh)")
                DnsTelemetry.onCacheStale(hostname)
                // Passes allowLaunch=true to any DoH rescue, unlike the hot-refresh path, which
                // passes false. The returned future is ignored.
                LookupEngine.refresh(hostname, true)
                cacheState.addresses
            }
            // 无缓存：后台冷填 + 当前调用同步走系统 DNS 作为基线
            is DnsCacheState.Missing -> {
                DnsTelemetry.onColdMiss(hostname)
                // The cold-fill future is ignored, so the fill only populates the cache for later
                // lookups; this call answers from its own blocking system lookup. If a resolution
                // is already inflight for the host, no new task starts.
                LookupEngine.coldFill(hostname)
                try {
                    Dns.SYSTEM.lookup(hostname)
                } catch (e: UnknownHostException) {
                    // A failed baseline is reported as CRITICAL together with telemetry and a pool
                    // snapshot, then rethrown so OkHttp sees the UnknownHostException. The
                    // background cold fill keeps running regardless.
                    reportThrottled("nocache-critical", hostname,
                        "[FMFDns][V9][CRITICAL] cold baseline system DNS failed | " +
                            "host=$hostname${DnsTelemetry.buildCriticalTelemetry(hostname, dnsPoolSnapshot())} | error=${e.message}",
                        tier = DnsReporter.Tier.ENV)
                    throw e
                }
            }
        }
    }

    /**
     * Runs every cold fill and refresh on dnsExecutor, keeping at most one pending resolution
     * future per host in inflight.
     */
    private object LookupEngine {
        /** 系统 DNS 冷填最多等待时间（毫秒）：超过后不阻塞，直接走兜底链路，同时后台继续收敛 */
        var systemDnsGraceMs = 1_000L
        /**
         * Maps a hostname to the future of its running resolution. An entry lives from submission
         * until the task's finally block removes it.
         */
        private val inflight = ConcurrentHashMap<String, java.util.concurrent.CompletableFuture<List<InetAddress>>>()

        /**
         * 已提交后台 sys-late DNS 收敛的 hostname，同一 host 只保留一个收敛任务。
         *
         * - 若 host 已有 outstanding 收敛，快速跳过
         * - 由 [handleLateSystemDns] 收敛完成后移除
         */
        private val lateSysInflight: ConcurrentHashMap.KeySetView<String, Boolean> =
            ConcurrentHashMap.newKeySet()

        fun coldFill(hostname: String) {
            resolveInflight(hostname, cold = true, allowLaunch = true)
        }

        // allowLaunch 透传给 DohRescue.rescue
        fun refresh(hostname: String, allowLaunch: Boolean) {
            resolveInflight(hostname, cold = false, allowLaunch = allowLaunch)
        }

        fun clearInflight() {
            // Clearing lateSysInflight lets a second late-sys task start for a host whose first
            // one is still running.
            inflight.clear()
            lateSysInflight.clear()
        }

        private fun resolveInflight(
            hostname: String,
            cold: Boolean,
            allowLaunch: Boolean
        ): java.util.concurrent.CompletableFuture<List<InetAddress>> {
            // Fast path without allocation. The putIfAbsent below settles races: when two threads
            // both miss here, only one future is stored and both callers get it.
            inflight[hostname]?.let { return it }

            val created = java.util.concurrent.CompletableFuture<List<InetAddress>>()
            val existing = inflight.putIfAbsent(hostname, created)
            if (existing != null) return existing

            // 冷填与热刷都在 dnsExecutor 上执行，不占用调用方线程
            dnsExecutor.execute {
                try {
                    val result = if (cold) runColdFill(hostname) else runRefresh(hostname, allowLaunch)
                    created.complete(result)
                } catch (e: Exception) {
                    created.completeExceptionally(e)
                } finally {
                    // The two-argument remove deletes the entry only if it still holds this
                    // future. After clearInflight, a newer future stored for the host must survive
                    // this older task's cleanup.
                    inflight.remove(hostname, created)
                }
            }
            // Sampled after submission, so the report reflects any pool growth caused by this
            // task.
            samplePoolIfTierCrossed()
            return created
        }

        /**
         * Returns what the cold fill cached, or an empty list. The value only completes the
         * inflight future, which lookup does not wait on.
         */
        private fun runColdFill(hostname: String): List<InetAddress> {
            // 离线快速失败：无网络直接返回空，不触发系统 DNS 也不触发 DoH
            if (FMFNetworkMonitor.isInitialized() && !FMFNetworkMonitor.isConnected()) {
                // The offline check applies only once FMFNetworkMonitor is initialized; before
                // that, the fill proceeds as if connected.
                FMFHttpClientLogUtil.d(LOG_TAG, "cold-fill: skip (offline) host=$hostname")
                return emptyList()
            }

            // Prefetch starts before system DNS so that DoH data can be warming while the system
            // resolver runs.
            DohRescue.prefetch(hostname)

            // The system lookup is a second task on the same pool. The cached pool adds a thread
            // when none is idle, so the cold-fill task blocking on it below does not hold it back.
            val systemDnsFuture = CompletableFuture.supplyAsync({
                Dns.SYSTEM.lookup(hostname)
            }, dnsExecutor)
            samplePoolIfTierCrossed()

            try {
                // Waits at most systemDnsGraceMs, 1000 ms by default. Example: an answer in 300 ms
                // takes the success path. An answer in 1500 ms takes the TimeoutException branch
                // while the lookup keeps running.
                val systemResult = systemDnsFuture.get(systemDnsGraceMs, java.util.concurrent.TimeUnit.MILLISECONDS)
                if (systemResult.isNullOrEmpty()) {
                    reportThrottled("nocache-empty", hostname,
                        "[FMFDns][V9][WARN] cold-fill: systemDNS returned empty | host=$hostname")
                    return fillFallback(hostname, null, "empty")
                }
                // An all-suspect answer is not saved as Trusted here. fillFallback gets these IPs,
                // tries DoH first and may keep them as a floor.
                if (systemResult.all { IpHealthTable.isSuspectDead(it) }) return fillFallback(hostname, systemResult, "all-suspect")
                val system = DnsCacheStore.saveTrusted(hostname, systemResult, "cold-fill", CacheWriteMode.WriteOrUpdate)
                // A null from saveTrusted means the store declined the write. This case reuses the
                // all-suspect fallback with the same IPs.
                if (system == null) return fillFallback(hostname, systemResult, "all-suspect")
                FMFHttpClientLogUtil.i(LOG_TAG, "cold-fill: SYSTEM_DNS(Trusted) host=$hostname ips=${system.size}")
                return system
            } catch (e: java.util.concurrent.TimeoutException) {
                reportThrottled("nocache-timeout", hostname,
                    "[FMFDns][V9][WARN] cold-fill: systemDNS exceeded grace | host=$hostname | grace=${systemDnsGraceMs}ms",
                    tier = DnsReporter.Tier.ENV)
                // On timeout, a preset entry wins immediately and the pending system future is not
                // followed. Otherwise the late-sys path takes that future before the blocking DoH
                // rescue starts, so both can finish and write the cache.
                cachePresetIfAny(hostname, "timeout")?.let { return it }
                handleLateSystemDns(hostname, systemDnsFuture)
                // systemIps is null, so no DoH result is excluded, and a null rescue becomes an
                // empty list.
                return DohRescue.rescue(hostname, null, "timeout", CacheWriteMode.WriteOrUpdate, allowLaunch = true) ?: emptyList()
            } catch (e: Exception) {
                reportThrottled("nocache-error", hostname,
                    "[FMFDns][V9][WARN] cold-fill: systemDNS error | host=$hostname | error=${e.message}",
                    tier = DnsReporter.Tier.ENV)
                // Reached for ExecutionException wrapping a resolver error, or interruption. With
                // no system IPs, fillFallback tries preset before DoH.
                return fillFallback(hostname, null, "error")
            }
        }

        /** 命中预置 IP 时写入 Trusted 缓存并返回写入结果；无预置返回 null */
        private fun cachePresetIfAny(hostname: String, trigger: String): List<InetAddress>? {
            // A null from PresetFallback or from saveTrusted both give null, letting callers move
            // on to the next step in their chain.
            val preset = PresetFallback.lookup(hostname, "cold-fill:$trigger") ?: return null
            FMFHttpClientLogUtil.i(LOG_TAG, "cold-fill: PRESET host=$hostname trigger=$trigger ips=${preset.size}")
            return DnsCacheStore.saveTrusted(hostname, preset, "cold-fill-preset", CacheWriteMode.WriteOrUpdate)
        }

        private fun fillFallback(hostname: String, systemIps: List<InetAddress>?, trigger: String): List<InetAddress> {
            // When every system IP is suspect, DoH comes before preset and the suspect IPs are
            // saved as a floor last. Otherwise, including when there are no system IPs, preset
            // comes first, then DoH, and there is no floor.
            if (systemIps != null && systemIps.all { IpHealthTable.isSuspectDead(it) }) {
                DohRescue.rescue(hostname, systemIps, trigger, CacheWriteMode.WriteOrUpdate, allowLaunch = true)?.let { return it }
                cachePresetIfAny(hostname, trigger)?.let { return it }
                // The floor is saved as Trusted even though every IP is suspect, so the host ends
                // up with a cache entry.
                val floor = DnsCacheStore.saveTrusted(hostname, systemIps, "cold-fill-floor", CacheWriteMode.WriteOrUpdate)
                if (floor != null) {
                    reportThrottled("cold-fill-floor", hostname,
                        "[FMFDns][V9][WARN] cold-fill: floor with suspect IPs | host=$hostname | trigger=$trigger | ips=${floor.size}")
                    return floor
                }
            } else {
                cachePresetIfAny(hostname, trigger)?.let { return it }
                DohRescue.rescue(hostname, systemIps, trigger, CacheWriteMode.WriteOrUpdate, allowLaunch = true)?.let { return it }
            }
            // Reaching here means this fill cached nothing, so the next lookup takes the Missing
            // path again unless something else writes the entry.
            FMFHttpClientLogUtil.i(LOG_TAG, "cold-fill: no candidate host=$hostname trigger=$trigger (cache not filled, next lookup = baseline)")
            return emptyList()
        }

        /**
         * Serves stale and hot refreshes. Unlike a cold fill, it has no offline check, no grace
         * period and no preset step.
         */
        private fun runRefresh(hostname: String, allowLaunch: Boolean): List<InetAddress> {
            DohRescue.prefetch(hostname)

            // Timeout, resolver errors and interruption all become null, which sends the refresh
            // straight to DoH rescue.
            val systemResult = try {
                val systemDnsFuture = CompletableFuture.supplyAsync({
                    Dns.SYSTEM.lookup(hostname)
                }, dnsExecutor)
                systemDnsFuture.get(BACKGROUND_DNS_TIMEOUT_S, java.util.concurrent.TimeUnit.SECONDS)
            } catch (e: Exception) { null }

            // The answer is not checked against IpHealthTable before saving, and it is written
            // with UpdateOnly rather than WriteOrUpdate.
            if (!systemResult.isNullOrEmpty()) {
                val system = DnsCacheStore.saveTrusted(hostname, systemResult, "bg-refresh", CacheWriteMode.UpdateOnly)
                if (system != null) {
                    FMFHttpClientLogUtil.i(LOG_TAG, "bg-refresh: SYSTEM_DNS(Trusted) ok host=$hostname ips=${system.size}")
                    DnsTelemetry.onRefresh(hostname, false, false)
                    return system
                }
                // 写缓存被跳过 → 走 DoH rescue
            }
            // The system answer, possibly null, is passed along so no DoH candidate repeats one of
            // its IPs. ReplaceIfPresent is used as the write mode.
            val rescueResult = DohRescue.rescue(hostname, systemResult, "bg-refresh", CacheWriteMode.ReplaceIfPresent, allowLaunch = allowLaunch)
            // The onRefresh flags are (false,false) for a system success, (true,false) when the
            // DoH rescue saved, and (false,true) when both failed.
            DnsTelemetry.onRefresh(hostname, rescueResult != null, rescueResult == null)
            return rescueResult ?: emptyList()
        }

        /**
         * Called only from the cold-fill timeout path, with the system future still pending. It
         * follows that future without blocking the caller.
         */
        private fun handleLateSystemDns(hostname: String, systemFuture: CompletableFuture<List<InetAddress>>) {
            // 去重：同 host 已有后台 sys-late 收敛则直接跳过，避免堆积无谓 TCP 探测
            if (!lateSysInflight.add(hostname)) return
            // The callback runs on IpProber.lateSysExecutor whenever the system lookup finishes,
            // even long after the grace period. The finally block clears the dedupe mark on every
            // exit, including the early returns.
            systemFuture.whenCompleteAsync({ result, error ->
                try {
                    if (error != null || result.isNullOrEmpty()) return@whenCompleteAsync
                    val probed = IpProber.probeLateSys(result, DnsProvider.SYSTEM)
                    // Example: 3 addresses with 1 reachable passes all 3 probe results to
                    // saveProbed and logs reachable=1/3. With 0 reachable, nothing is saved.
                    val reachableCount = probed.count { it.reachable }
                    if (reachableCount == 0) {
                        FMFHttpClientLogUtil.i(LOG_TAG, "late-sys: no reachable IP host=$hostname probed=${probed.size}")
                        return@whenCompleteAsync
                    }
                    val saved = DnsCacheStore.saveProbed(hostname, probed, CacheWriteMode.WriteOrUpdate)
                    FMFHttpClientLogUtil.i(LOG_TAG, "late-sys: host=$hostname reachable=$reachableCount/${result.size} saved=${saved != null}")
                    DnsTelemetry.onLateSys(hostname, reachableCount, result.size)
                } finally {
                    lateSysInflight.remove(hostname)
                }
            }, IpProber.lateSysExecutor)
        }

        /** 后台刷新时系统 DNS 的等待上限（秒） */
        private const val BACKGROUND_DNS_TIMEOUT_S = 15L
    }

    /**
     * Throttles hot refreshes triggered by Trusted cache hits, using each entry's lastRefreshAt as
     * the shared timestamp.
     */
    private object CacheRefresh {
        var refreshMinAgeMs = 1_000L
        var hotRefreshEnabled = true

        fun maybeTrigger(hostname: String, entry: DnsCacheEntry) {
            if (!hotRefreshEnabled) return
            val now = SystemClock.elapsedRealtime()
            // A cheap unlocked check comes first, and the locked re-check lets only one of several
            // racing hits claim the refresh. Example with refreshMinAgeMs 1000 and lastRefreshAt
            // 5000: a hit at 5600 returns; one at 6200 stamps 6200 and triggers; a concurrent one
            // at 6210 then sees 10 ms and returns.
            if (now - entry.lastRefreshAt < refreshMinAgeMs) return

            synchronized(entry) {
                if (now - entry.lastRefreshAt < refreshMinAgeMs) return
                // The stamp is set before the refresh is submitted, so the window starts even if
                // the refresh fails or joins an inflight future.
                entry.lastRefreshAt = now
            }

            // entryAgeMs is measured from the entry's creation timestamp, not from its last
            // refresh.
            FMFHttpClientLogUtil.i(LOG_TAG, "hot-refresh: trigger host=$hostname entryAgeMs=${now - entry.timestampMs}")

            // allowLaunch=false：热刷不允许拉起 DoH
            LookupEngine.refresh(hostname, allowLaunch = false)
        }
    }

    /**
     * 阻塞拉取 DoH 结果，返回可达 IP（按延迟升序）；无可达 IP 时返回 null。
     */
    @VisibleForTesting
    @Throws(InterruptedException::class)
    fun testCollectAndProbeDoH(hostname: String, servers: List<DohServer>? = null): List<InetAddress>? {
        // Calls DohResolver directly and never reads or writes DnsCacheStore.
        val results = DohResolver.fetchBlockingForTest(hostname, servers)
        return results.filter { it.reachable }
            .sortedBy { it.latencyMs }
            .map { it.address }
            .takeIf { it.isNotEmpty() }
    }

    @VisibleForTesting fun testClearMemoryCache() {
        // Clears only DnsCacheStore. Reporter, health, telemetry and inflight state stay intact,
        // unlike in invalidateCachesOnNetworkChange.
        DnsCacheStore.clear()
    }

    @VisibleForTesting fun testGetCacheType(hostname: String): String? {
        // Maps the peeked value to its type name, or null when nothing is cached.
        return when (DnsCacheStore.peek(hostname)) {
            is DnsCacheValue.Trusted -> "Trusted"
            is DnsCacheValue.Probed -> "Probed"
            null -> null
        }
    }

    @VisibleForTesting fun testGetCacheTtlInfo(hostname: String): Triple<String, Long, Long>? {
        // Returns the kind, a fixed 60000 ms window and what remains of it. Example: an entry aged
        // 15000 ms gives 45000; an entry older than 60 s gives a negative remainder.
        return when (val cache = DnsCacheStore.peek(hostname) ?: return null) {
            is DnsCacheValue.Trusted -> {
                val age = SystemClock.elapsedRealtime() - cache.entry.timestampMs
                Triple("fixed", 60_000L, 60_000L - age)
            }
            is DnsCacheValue.Probed -> {
                // Probed ages from its own timestampMs, while Trusted uses its entry's timestamp.
                val age = SystemClock.elapsedRealtime() - cache.timestampMs
                Triple("probed", 60_000L, 60_000L - age)
            }
        }
    }
    @VisibleForTesting fun testGetEffectiveDohServers(): List<DohServer> = effectiveDohServers()
    @VisibleForTesting fun testGetProbeResults(hostname: String): List<IpProbeResult>? {
        // Trusted or missing entries give null, since only Probed values carry probe results.
        return (DnsCacheStore.peek(hostname) as? DnsCacheValue.Probed)?.probeResults
    }
    @VisibleForTesting fun testIsMemoryCachePresent(hostname: String): Boolean = DnsCacheStore.peek(hostname) != null

    /** 单 server 查询 */
    @VisibleForTesting fun testQuerySingleDoH(server: DohServer, hostname: String): List<InetAddress> {
        // Keeps only the first component of queryDoH's result.
        return DohResolver.queryDoH(server, hostname).first
    }

    /** IP 字面量短路：host 已是合法 IPv4/IPv6 时不进缓存、不查 DoH */
    private fun isIpLiteral(host: String): Boolean =
        host.isNotEmpty() && host.canParseAsIpAddress()

    /** 节流上报，转发至 [DnsReporter]。 */
    private fun reportThrottled(
        scene: String,
        hostname: String,
        describe: String,
        intervalMs: Long = 600_000L,
        tier: DnsReporter.Tier = DnsReporter.Tier.FAULT
    ) = DnsReporter.reportThrottled(scene, hostname, describe, intervalMs, tier)

    /**
     * Forwards a successful request's round-trip time to DnsTelemetry without touching cache
     * state.
     */
    fun markHostSuccess(host: String, rttMs: Long) = DnsTelemetry.markHostSuccess(host, rttMs)

    /**
     * 线程池大小跨过 16/32/64/128 档时节流上报一次 WARN；未达 16 时不上报。
     */
    private fun samplePoolIfTierCrossed() {
        // Reports whenever the pool is at or above 16 threads, not only on the first crossing.
        // Each tier has its own scene, so each has its own 10-minute throttle. Example: 40 threads
        // map to tier 32, scene dns-pool-tier-32, under the global host key.
        val ps = dnsExecutor.poolSize
        val tier = when {
            ps >= 128 -> 128
            ps >= 64 -> 64
            ps >= 32 -> 32
            ps >= 16 -> 16
            else -> return
        }
        // 节流：同一档位上报间隔 600s（10min），避免 burst 风暴下高档位日志刷屏
        reportThrottled(
            "dns-pool-tier-$tier",
            "global",
            "[FMFDns][V9][WARN] dns pool saturation | tier=$tier | ${dnsPoolSnapshot()} | " +
                "network=${if (FMFNetworkMonitor.isInitialized()) {
                    if (FMFNetworkMonitor.isConnected()) "connected" else "disconnected"
                } else "unknown"}",
            tier = DnsReporter.Tier.ENV
        )
    }

    /**
     * 绑定网络监听协程作用域（默认 SupervisorJob + Dispatchers.Main.immediate），
     * 网络变化时在 Dispatchers.Default 上清空 DNS 缓存。
     *
     * @param scope 网络监听作用域
     */
    @JvmOverloads
    fun bindInvalidateDnsCachesOnNetworkChange(scope: CoroutineScope = dnsNetworkSideScope) {
        // Under the lock, any earlier collector is cancelled before the new one starts, so at most
        // one job bound here collects network changes.
        synchronized(networkInvalidationLock) {
            networkInvalidationJob?.cancel()
            networkInvalidationJob = scope.launch {
                // collect runs on the scope's dispatcher, which is main for the default scope.
                // Each invalidation switches to Dispatchers.Default to keep the clearing off the
                // main thread.
                FMFNetworkMonitor.defaultNetworkChanges.collect {
                    withContext(Dispatchers.Default) {
                        invalidateCachesOnNetworkChange()
                    }
                }
            }
        }
    }

    /**
     * SupervisorJob keeps the default scope usable if its collecting job fails. Nothing in this
     * object cancels the scope itself.
     */
    private val dnsNetworkSideScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Read and written only under networkInvalidationLock, in both bind and unbind.
     */
    private var networkInvalidationJob: Job? = null
    private val networkInvalidationLock = Any()
}
