/*
 * Resolves hostnames through the configured DNS-over-HTTPS servers, probes every returned address,
 * and keeps the probed, latency-sorted results in a bounded per-host cache. fetchForRescue and
 * prefetchIfStale start work through startFetch, which registers one InflightFetch per hostname
 * and runs runFetch on the fetch pool. runFetch queries all servers in parallel through queryDoH,
 * which runs A and AAAA lookups side by side through queryDohFetch and the two address parsers,
 * then hands each new address to IpProber. Probe results collect in the shared InflightFetch: its
 * firstReachable future wakes rescue callers early, and its completion future fires when the fetch
 * ends. Results are cached only if cacheGeneration has not moved since the fetch began, so
 * clearOnNetworkChange bumps it before clearing any state.
 */
package com.prirator.frame.httpclient.dns.doh

import android.os.SystemClock
import android.util.LruCache
import app.analytics.AnalyticsSdk
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.dns.DnsProvider
import com.prirator.frame.httpclient.dns.health.IpProbeResult
import com.prirator.frame.httpclient.dns.health.IpProber
import com.prirator.frame.httpclient.dns.report.DnsReporter
import com.prirator.frame.httpclient.dns.report.DnsTelemetry
import com.prirator.frame.httpclient.network.FMFNetworkMonitor
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * DoH 解析与结果缓存。
 *
 * ## 对外 API
 * - [fetchForRescue(hostname, maxWaitMs, useCache, allowLaunch)]
 * - [prefetchIfStale(hostname)]
 * - [clearOnNetworkChange()]
 * - [queryDoH(server, hostname)] / [fetchBlockingForTest]
 *
 * ## 服务端列表
 * 由 `FMFDnsConfig.dohServers` 注入，见 [effectiveDohServers]；未配置时为空列表。
 *
 * ## 缓存语义
 * - 按 hostname 缓存 [DohCachedResult]，有效期 [DOH_CACHE_TTL_MS]。
 * - [inflightFetches] 做 in-flight 合并：同一 hostname 只发一组并发查询，结果 [InflightFetch] 供所有等待者共享。
 * - [resultCache] 容量 [MAX_CACHE_ENTRIES]，LRU 淘汰。
 * - generation counter ([cacheGeneration]) 在 [clearOnNetworkChange] 时自增，fetch 完成时与启动时的
 *   快照比较后才写回缓存，防止"网络切换中"拿到的旧 IP 覆盖新链路结果。
 *
 * ## 线程
 * - 所有共享状态走 [cacheGeneration] AtomicLong + CHM + LruCache 自身同步。
 * - [dohQueryExecutor] 跑各服务端的 DoH 查询，[dohAaaaPairExecutor] 跑同一服务端的 A/AAAA 并发查询，
 *   [fetchExecutor] cachedThreadPool 作为 fetch 本体线程。
 */
@NBSInstrumented
object DohResolver {

    /** 日志 tag。 */
    private const val LOG_TAG = "DohResolver-V9"
    /**
     * Prefix for messages sent to error reporting and throttled reports, kept separate from the
     * log tag.
     */
    private const val ERROR_TAG = "[FMFDns][V9]"

    /** 单条 DoH 缓存的有效期（毫秒）。 */
    const val DOH_CACHE_TTL_MS: Long = 60_000L

    // DoH 缓存最大条目数，LruCache 满时按 LRU 淘汰。
    private const val MAX_CACHE_ENTRIES = 512
    // DoH 并发查询总预算（毫秒）。
    private const val DOH_QUERY_TOTAL_TIMEOUT_MS = 10_000L
    // DoH 并发查询线程池大小。
    private const val DOH_QUERY_POOL_THREADS = 8

    /**
     * Keyed by hostname and filled only by the finally block in startFetch; LruCache synchronizes
     * its own get and put, so readers on other threads need no extra lock.
     */
    private val resultCache = LruCache<String, DohCachedResult>(MAX_CACHE_ENTRIES)

    /**
     * Handle for one running fetch; the fetch and probe threads write to it while any number of
     * rescue callers read it.
     */
    private class InflightFetch {
        // 探测结果队列：add 不阻塞，读侧通过 snapshot 取快照。
        val completed: ConcurrentLinkedQueue<IpProbeResult> = ConcurrentLinkedQueue()
        // Completed with the first reachable probe result; startFetch's finally completes it with
        // null, which has no effect if a result already completed it.
        val firstReachable: CompletableFuture<IpProbeResult?> = CompletableFuture()
        // Completed once, with the same sorted list the fetch ends with, whether or not that list
        // was cached.
        val completion: CompletableFuture<List<IpProbeResult>> = CompletableFuture()

        // Reachable results sort ascending by latency and unreachable ones go last via
        // Long.MAX_VALUE; e.g. reachable 40 ms, unreachable, reachable 15 ms gives 15, 40,
        // unreachable.
        fun snapshot(): List<IpProbeResult> = completed.toList()
            .sortedBy { if (it.reachable) it.latencyMs else Long.MAX_VALUE }
    }

    /**
     * putIfAbsent in startFetch decides which caller launches a fetch for a hostname; the fetch
     * later removes only its own entry.
     */
    private val inflightFetches = ConcurrentHashMap<String, InflightFetch>()
    // 强制失效计数器：clearOnNetworkChange 时自增，fetch 完成时与启动时快照比较以防旧网络结果覆盖新网络缓存。
    private val cacheGeneration = AtomicLong(0L)
    /**
     * One client per server URL plus bootstrap IP list, built lazily and reused so connections are
     * pooled; clearOnNetworkChange empties their pools but keeps the clients.
     */
    private val dohHttpClients = ConcurrentHashMap<String, OkHttpClient>()
    // DoH 查询线程池（daemon 线程）。
    private val dohQueryExecutor: ExecutorService = Executors.newFixedThreadPool(
        DOH_QUERY_POOL_THREADS,
    ) { r -> Thread(r, "FMFDns-DoH").apply { isDaemon = true } }
    // 同一服务端的 A 与 AAAA 并发查询。
    private val dohAaaaPairExecutor: ExecutorService = Executors.newFixedThreadPool(
        16,
    ) { r -> Thread(r, "FMFDns-DoH-pair").apply { isDaemon = true } }
    // fetch 执行线程：cachedThreadPool，fetch 等待（queue.poll + probe 收尾）期间不占用 dohQueryExecutor 线程。
    private val fetchExecutor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "FMFDns-DoH-fetch").apply { isDaemon = true }
    }

    /**
     * Both connect and read time out after 3 seconds per request, well inside the 10-second
     * overall query budget in runFetch.
     */
    private fun buildDohHttpClient(server: DohServer): OkHttpClient {
        // An unparsable server URL throws here, and the exception propagates through
        // computeIfAbsent to the query caller.
        val host = URL(server.url).host
        // DoH 服务端自身的主机名解析到 bootstrapIps，其余主机走系统 DNS。
        val builder = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> {
                    // Host comparison is exact string equality; any other name, including a
                    // differently cased one, goes to system DNS.
                    if (hostname == host) return server.bootstrapIps.map(InetAddress::getByName)
                    return Dns.SYSTEM.lookup(hostname)
                }
            })
        // The builder goes through the monitoring instrumentation's init, which returns the built
        // client.
        return NBSOkHttp3Instrumentation.builderInit(builder)
    }

    private fun buildDohQueryUrl(
        server: DohServer,
        name: String,
        typeParam: String,
    ): HttpUrl? {
        // An unparsable base URL yields null, which queryDohFetch turns into status 0 with no
        // addresses.
        val baseUrl = server.url.toHttpUrlOrNull() ?: return null
        return try {
            // query(null) drops any query string already on the configured URL, so only name and
            // type are sent.
            baseUrl.newBuilder()
                .query(null)
                .addQueryParameter("name", name)
                .addQueryParameter("type", typeParam)
                .build()
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * The NUL separator keeps URL and IP list apart in the key; two servers sharing a URL but with
     * different bootstrap IPs get separate clients.
     */
    private fun dohHttpClientCacheKey(server: DohServer) =
        server.url + '\u0000' + server.bootstrapIps.joinToString(",")

    /**
     * Read on every call, so a config change applies from the next fetch; a missing DNS config
     * gives an empty list, and startFetch then returns null.
     */
    private fun effectiveDohServers(): List<DohServer> =
        FMFHttpClientConfigHelper.getClientInitBuilder().getDnsConfig()?.dohServers ?: emptyList()

    private fun getOrCreateDohHttpClient(server: DohServer): OkHttpClient {
        val key = dohHttpClientCacheKey(server)
        // ConcurrentHashMap.computeIfAbsent runs the builder at most once per key, even under
        // concurrent first use.
        return dohHttpClients.computeIfAbsent(key) { buildDohHttpClient(server) }
    }

    /**
     * 解析 DoH JSON 响应中指定 type 的记录列表（A=1 → IPv4，AAAA=28 → IPv6）。
     * 每条 data 经 [parseData] 校验，返回合法地址列表与最小正 TTL（秒，无则 0）。
     * @param recordType 1 表示 A，28 表示 AAAA；其他 type 的记录跳过。
     */
    private fun parseDoHRecords(
        json: String?,
        recordType: Int,
        parseData: (String) -> InetAddress?,
    ): Pair<List<InetAddress>, Long> {
        // A null or empty body yields no addresses and TTL 0 instead of throwing.
        if (json.isNullOrEmpty()) return emptyList<InetAddress>() to 0L
        return try {
            // A response without an Answer array is handled the same as an empty one.
            val answers = JSONObject(json).optJSONArray("Answer") ?: return emptyList<InetAddress>() to 0L
            val ips = ArrayList<InetAddress>()
            // Long.MAX_VALUE means no positive TTL seen yet; it is mapped back to 0 at the end.
            var minTtl = Long.MAX_VALUE
            for (i in 0 until answers.length()) {
                val rec = answers.getJSONObject(i)
                // Records of other types in the same answer contribute neither addresses nor TTL.
                if (rec.optInt("type") != recordType) continue
                // Empty data is skipped; parseData returns null for text that fails validation,
                // and such records do not affect the TTL.
                val ip = rec.optString("data").takeIf { it.isNotEmpty() }?.let(parseData)
                if (ip != null) {
                    ips.add(ip)
                    val ttl = rec.optLong("TTL", 0)
                    // Zero or missing TTLs are ignored; e.g. accepted records with TTL 300, 0 and
                    // 60 give 60.
                    if (ttl > 0 && ttl < minTtl) minTtl = ttl
                }
            }
            ips to (if (minTtl == Long.MAX_VALUE) 0L else minTtl)
        } catch (e: Exception) {
            FMFHttpClientLogUtil.e(LOG_TAG, "DoH parse failed type=$recordType: ${e.message}")
            AnalyticsSdk.Reporter.reportError(
                "dns-event",
                "$ERROR_TAG[ERROR] DoH parse failed | type=$recordType | error=${e.message}",
            )
            // Any JSON error discards the whole response, including records already collected
            // before the failure.
            emptyList<InetAddress>() to 0L
        }
    }

    /** DoH A 记录：IPv4 须为 dotted-quad 且非 loopback/any。 */
    private val DOH_IPV4_REGEX: Regex = Regex("^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)$")

    internal fun parseValidIpv4ForDoH(raw: String): InetAddress? {
        val s = raw.trim()
        // The regex check first ensures getByName only ever parses an IPv4 literal and is never
        // given a hostname.
        if (!DOH_IPV4_REGEX.matches(s)) return null
        val addr = try {
            InetAddress.getByName(s)
        } catch (_: Exception) {
            return null
        }
        return if (addr.isLoopbackAddress || addr.isAnyLocalAddress) null else addr
    }

    /**
     * AAAA 类 data：`InetAddress.getByName` 解析，拒绝带 `%` / `/` 的文本以及 loopback / any / 链路本地 / 组播；
     * 解析成 IPv4 的文本按 [parseValidIpv4ForDoH] 校验。
     */
    internal fun parseValidIpv6ForDoH(raw: String): InetAddress? {
        val s = raw.trim()
        // Empty text and text longer than 45 characters are rejected before any parsing.
        if (s.isEmpty() || s.length > 45) return null
        // '%' marks a zone-scoped address and '/' prefix notation; neither names a single host
        // here.
        if (s.contains('%') || s.contains('/')) return null
        val addr = try {
            InetAddress.getByName(s)
        } catch (_: Exception) {
            return null
        }
        if (addr is Inet4Address) {
            val h = addr.hostAddress ?: return null
            return parseValidIpv4ForDoH(h)
        }
        // Any other InetAddress subtype is rejected.
        if (addr !is Inet6Address) return null
        if (addr.isLoopbackAddress || addr.isAnyLocalAddress) return null
        if (addr.isLinkLocalAddress) return null  // fe80::/10
        if (addr.isMulticastAddress) return null
        return addr
    }

    /**
     * 对单个 DoH 服务端查询一种记录类型，返回 (HTTP 状态码, 地址列表, 最小 TTL 秒)。
     */
    private fun queryDohFetch(
        server: DohServer,
        name: String,
        client: OkHttpClient,
        typeParam: String,
        recordType: Int,
        parseData: (String) -> InetAddress?,
    ): Triple<Int, List<InetAddress>, Long> {
        // Wire-format servers get a binary DNS message by POST, the others the JSON API by GET,
        // both on the same shared client.
        if (server.wireFormat) {
            val req = DnsWireCodec.buildQuery(name, recordType)
            return client.newCall(
                Request.Builder()
                    .url(server.url)
                    .post(req.toRequestBody(DNS_MESSAGE_MEDIA_TYPE))
                    .header("Accept", "application/dns-message")
                    .build(),
            ).execute().use { response ->
                val r = DnsWireCodec.parseResponseWithTtl(response.body?.bytes(), recordType)
                // The status code is only passed back for logging in queryDoH; addresses come from
                // whatever body was returned.
                Triple(response.code, r.addresses, r.minTtlSeconds)
            }
        }
        val url = buildDohQueryUrl(server, name, typeParam)
            ?: run {
                FMFHttpClientLogUtil.w(
                    LOG_TAG,
                    "queryDoH: invalid DoH base url or name host=$name url=${server.url}",
                )
                // Status 0 marks that no request was sent.
                return Triple(0, emptyList(), 0L)
            }
        return client.newCall(
            Request.Builder()
                .url(url)
                .header("Accept", "application/dns-json")
                .build(),
        ).execute().use { response ->
            val (list, ttl) = parseDoHRecords(response.body?.string(), recordType, parseData)
            // use closes the response after parsing; I/O errors from execute propagate to
            // queryDoH.
            Triple(response.code, list, ttl)
        }
    }

    // DNS wire format 请求/响应 media type。
    private val DNS_MESSAGE_MEDIA_TYPE = "application/dns-message".toMediaType()

    /**
     * 查询单个 DoH 服务端：A 与 AAAA 并发，合并地址；TTL 取两者中较小的正值（无则 0）。
     */
    fun queryDoH(
        server: DohServer,
        hostname: String,
    ): Pair<List<InetAddress>, Long> {
        // A and AAAA requests share this client, so they can reuse pooled connections to the
        // server.
        val client = getOrCreateDohHttpClient(server)
        // A 与 AAAA 在 [dohAaaaPairExecutor] 上并发查询
        val a = CompletableFuture.supplyAsync(
            { queryDohFetch(server, hostname, client, "A", 1, this::parseValidIpv4ForDoH) },
            dohAaaaPairExecutor,
        )
        val aaaa = CompletableFuture.supplyAsync(
            {
                queryDohFetch(server, hostname, client, "AAAA", 28, this::parseValidIpv6ForDoH)
            },
            dohAaaaPairExecutor,
        )
        // join rethrows a failure in either lookup as CompletionException, so runFetch skips the
        // whole server even when the other record type succeeded.
        val (httpA, a4, ttlA) = a.join()
        val (http6, a6, ttlAaaa) = aaaa.join()
        val all = ArrayList<InetAddress>(a4.size + a6.size)
        all.addAll(a4)
        all.addAll(a6)
        // Zero means no TTL known; e.g. ttlA=60 and ttlAaaa=0 give 60, and both 0 give 0.
        val minTtl = sequenceOf(ttlA, ttlAaaa).filter { it > 0L }.minOrNull() ?: 0L
        if (all.isNotEmpty()) {
            FMFHttpClientLogUtil.d(
                LOG_TAG,
                "queryDoH: ok url=${server.url} host=$hostname " +
                    "httpA=$httpA httpAAAA=$http6 v4=${a4.size} v6=${a6.size} " +
                    "total=${all.size} ttl=${minTtl}s",
            )
        } else {
            FMFHttpClientLogUtil.d(
                LOG_TAG,
                "queryDoH: empty Answer url=${server.url} host=$hostname httpA=$httpA httpAAAA=$http6",
            )
        }
        // IPv4 addresses come first, then IPv6, each in response order; runFetch uses only the
        // list, not the TTL.
        return all to minTtl
    }

    /**
     * 后台启动/合并 DoH 查询，成功结果写入缓存，立即返回 InflightFetch 句柄供调用方等待。
     *
     * 探测结果通过 [InflightFetch.completed] 队列推送：每个 IP 一完成就入队，首个可达 IP
     * 通过 [InflightFetch.firstReachable] 立即完成以唤醒 rescue。
     */
    private fun startFetch(hostname: String): InflightFetch? {
        // Read once, so one fetch uses a single consistent server list.
        val servers = effectiveDohServers()
        if (servers.isEmpty()) return null
        val netMonitor = FMFNetworkMonitor
        // Skipped only when the monitor is initialized and reports no connection; before
        // initialization the fetch goes ahead.
        if (netMonitor.isInitialized() && !netMonitor.isConnected()) {
            FMFHttpClientLogUtil.d(LOG_TAG, "startFetch: skip (network disconnected) host=$hostname")
            return null
        }
        val fetch = InflightFetch()
        // When a fetch for this hostname already exists, its handle is returned and the new
        // InflightFetch is dropped unused, so only one caller launches work.
        return inflightFetches.putIfAbsent(hostname, fetch) ?: run {
            // 在 fetch 启动时快照 cacheGeneration：完成时若已被 clearOnNetworkChange 推进，则不写缓存，
            // 避免网络切换前的旧结果写入新网络的缓存。
            val generationSnapshot = cacheGeneration.get()
            fetchExecutor.execute {
                try {
                    runFetch(hostname, fetch, servers)
                } catch (e: Exception) {
                    // Errors from runFetch are only logged; the finally block still publishes
                    // whatever probes finished.
                    FMFHttpClientLogUtil.e(LOG_TAG, "startFetch: exception host=$hostname err=${e.message}")
                } finally {
                    // Taken once runFetch returns, which can be before late probes finish; those
                    // still land in completed but not in the cache or the completion value.
                    val sorted = fetch.snapshot()
                    // 旧 generation 下的结果丢弃，不写缓存。
                    val stillValid = sorted.isNotEmpty() && generationSnapshot == cacheGeneration.get()
                    // E.g. a fetch started at generation 3 that ends after a network change moved
                    // it to 4 still hands results to waiters but does not cache them; empty
                    // results are never cached, so the next call fetches again.
                    if (stillValid) {
                        resultCache.put(hostname, DohCachedResult(sorted))
                        val count = DnsTelemetry.onDohFetch()
                        val rCount = sorted.count { it.reachable }
                        FMFHttpClientLogUtil.i(LOG_TAG, "fetch done: host=$hostname ips=${sorted.size} reachable=$rCount totalFetches=$count")
                    }
                    // 无论成功与否都要 unblock 所有等待者，并摘除 inflight。
                    fetch.firstReachable.complete(null)
                    fetch.completion.complete(sorted)
                    // The two-argument remove leaves in place a newer fetch registered after
                    // clearOnNetworkChange emptied the map.
                    inflightFetches.remove(hostname, fetch)
                }
            }
            fetch
        }
    }

    /**
     * 网络变化时调用：递增 [cacheGeneration]、清空 DoH 结果缓存与进行中的 fetch 记录，
     * 并对 DoH 专用 [OkHttpClient] 的 ConnectionPool 调用 evictAll。
     */
    fun clearOnNetworkChange() {
        // 递增后，进行中的 fetch 完成时不会写回旧网络结果。
        cacheGeneration.incrementAndGet()
        // Bumping the generation first means a fetch that finishes during the evict already sees
        // the change and does not put old results back.
        resultCache.evictAll()
        // 清空 inflight 记录，防止下次 prefetch 合并到旧网络的 fetch。
        inflightFetches.clear()
        // 释放 DoH OkHttpClient 的空闲连接，下次 query 用新路由重连。
        try {
            // toList copies the values first, so clients added concurrently do not disturb the
            // loop.
            for (client in dohHttpClients.values.toList()) {
                client.connectionPool.evictAll()
            }
        } catch (e: Exception) {
            FMFHttpClientLogUtil.e(LOG_TAG, "clearOnNetworkChange: DoH connectionPool evictAll failed ${e.message}")
        }
    }

    /**
     * 供测试：不经 inflight 合并与缓存，在当前线程同步执行一轮 [runFetch]，返回排序后的探测结果。
     */
    fun fetchBlockingForTest(
        hostname: String,
        overrideServers: List<DohServer>? = null,
    ): List<IpProbeResult> {
        // overrideServers bypasses the config; an empty list returns immediately.
        val servers = overrideServers ?: effectiveDohServers()
        if (servers.isEmpty()) return emptyList()
        val fetch = InflightFetch()
        // Runs on the calling thread; probes run on IpProber's pool and runFetch waits at most 2.5
        // s for them, so the snapshot can miss late probes.
        runFetch(hostname, fetch, servers)
        return fetch.snapshot()
    }

    /**
     * 并发查询全部 DoH 服务端（总预算 [DOH_QUERY_TOTAL_TIMEOUT_MS]），各 IP 去重后在 [IpProber.probeExecutor] 上探测；
     * 探测结果逐个写入 [InflightFetch.completed]，首个可达 IP 完成 [InflightFetch.firstReachable]。
     */
    private fun runFetch(
        hostname: String,
        fetch: InflightFetch,
        servers: List<DohServer>,
    ) {
        FMFHttpClientLogUtil.i(
            LOG_TAG,
            "runFetch: start host=$hostname endpoints=${servers.joinToString { it.url }}",
        )

        // Answers come back in completion order, so addresses from the fastest servers are probed
        // first.
        val completion = ExecutorCompletionService<Pair<List<InetAddress>, DnsProvider>>(dohQueryExecutor)
        servers.forEach { server ->
            completion.submit { queryDoH(server, hostname).first to server.provider }
        }

        // One deadline covers all polls; e.g. if the first answer takes 4 s, the remaining polls
        // share the 6 s left.
        val deadlineNs = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(DOH_QUERY_TOTAL_TIMEOUT_MS)
        // putIfAbsent makes an address returned by several servers be probed once, credited to the
        // server that answered first.
        val ipSourceBuilder = ConcurrentHashMap<InetAddress, DnsProvider>()
        val probeFutures = ArrayList<CompletableFuture<Void>>()

        // 有限并发 + IP 维度去重 + 全局超时剪枝：已成功 DoH 的 IP 立即进入 probeExecutor，不等待剩余 DoH 源完成。
        for (i in servers.indices) {
            val remainingNs = deadlineNs - System.nanoTime()
            if (remainingNs <= 0L) break
            // null means the deadline passed; the loop stops and queries still running are
            // ignored.
            val fut = completion.poll(remainingNs, TimeUnit.NANOSECONDS) ?: break
            try {
                // get rethrows a server's failure as ExecutionException, which the empty catch
                // below absorbs so the other servers still count.
                val (ips, provider) = fut.get()
                for (ip in ips) {
                    if (ipSourceBuilder.putIfAbsent(ip, provider) == null) {
                        probeFutures.add(
                            CompletableFuture.supplyAsync({
                                IpProber.probeOne(ip).copy(provider = provider)
                            }, IpProber.probeExecutor).thenAccept { result ->
                                fetch.completed.add(result)
                                // Only the first complete call takes effect, so later reachable
                                // results do not replace the value waiters receive.
                                if (result.reachable) fetch.firstReachable.complete(result)
                            },
                        )
                    }
                }
            } catch (e: Exception) { /* 单源失败不拖累其他源 */ }
        }

        // Returning here leaves firstReachable open until startFetch's finally completes it with
        // null.
        if (ipSourceBuilder.isEmpty()) {
            FMFHttpClientLogUtil.w(LOG_TAG, "runFetch: no IPs from DoH host=$hostname endpoints=${servers.size}")
            DnsReporter.reportThrottled(
                scene = "doh-fetch-empty",
                hostname = hostname,
                describe = "$ERROR_TAG[WARN] DoH fetch: no IPs from any endpoint | host=$hostname | endpoints=${servers.size}",
                tier = DnsReporter.Tier.ENV,
            )
            return
        }

        // 给 probe 一个收尾窗口（上限 2.5s）
        try {
            // Waits at most 2.5 s for all probes together; on timeout the rest keep running and
            // may still add to completed.
            CompletableFuture.allOf(*probeFutures.toTypedArray())
                .get(2_500, TimeUnit.MILLISECONDS)
        } catch (_: Exception) { /* future 自行在 probeExecutor 收尾 */ }

        // Counted right after the wait, so probes finishing later are not included in this report.
        val reachable = fetch.completed.count { it.reachable }
        if (reachable == 0) {
            DnsReporter.reportThrottled(
                scene = "doh-probe-all-fail",
                hostname = hostname,
                describe = "$ERROR_TAG[WARN] DoH fetch: all probes failed | host=$hostname | probed=${fetch.completed.size}/${ipSourceBuilder.size}",
                tier = DnsReporter.Tier.ENV,
            )
        }
        FMFHttpClientLogUtil.i(
            LOG_TAG,
            "runFetch: done host=$hostname unique=${ipSourceBuilder.size} probed=${fetch.completed.size} reachable=$reachable",
        )
    }

    /**
     * rescue 专用：等待 DoH fetch 的**首个可达 IP** 或超时，返回当前结果快照及 fetch 是否仍在进行的标记。
     *
     * 首个可达即可立即返回，其余 IP 继续在 fetch 线程中探测并写入 [resultCache]（供下次 rescue 使用）。
     *
     * **缓存优先**：[useCache]=true（默认）时先查 [resultCache]，未过期的缓存直接返回。
     *
     * @param allowLaunch 无进行中 fetch 时是否允许发起新 fetch。
     */
    fun fetchForRescue(
        hostname: String,
        maxWaitMs: Long,
        useCache: Boolean = true,
        allowLaunch: Boolean = true,
    ): DohFetchResult? {
        // 缓存优先路径：[DOH_CACHE_TTL_MS] 内直接返回缓存结果。
        if (useCache) {
            // LruCache.get also marks the entry as recently used.
            val cached = resultCache.get(hostname)
            if (cached != null && !cached.isExpired(DOH_CACHE_TTL_MS)) {
                // A cache hit passes the cached results with false, null and true, plus the
                // milliseconds elapsed since fetchedAt.
                return DohFetchResult(cached.results, false, null, true, SystemClock.elapsedRealtime() - cached.fetchedAt)
            }
        }

        // Joins a running fetch first; with allowLaunch false and nothing running, or when
        // startFetch declines because there are no servers or no connection, the result is null.
        val fetch = inflightFetches[hostname]
            ?: (if (allowLaunch) startFetch(hostname) else null)
            ?: return null
        // 等首个可达 IP 或超时，timeout 由调用方决定。
        var woken: IpProbeResult? = null
        try {
            // maxWaitMs bounds the wait; the null that the finally block completes also ends it
            // early when a fetch finishes with nothing reachable.
            woken = fetch.firstReachable.get(maxWaitMs, TimeUnit.MILLISECONDS)
        } catch (_: Exception) { /* timeout or exception: fall through to return null */ }
        if (woken == null) {
            // 首个可达 IP 超时：fetch 线程持续跑完写缓存，调用方直接失败。
            FMFHttpClientLogUtil.i(LOG_TAG, "fetchForRescue: no reachable within ${maxWaitMs}ms host=$hostname")
            return null
        }
        // snapshot 此刻已含唤醒 IP（completed.add 在 complete 之前）。
        val results = fetch.snapshot()
        val fetchDone = fetch.completion.isDone
        // While the fetch is still running, its completion future is passed along so the caller
        // can wait for the remaining probes; once it is done, null is passed instead.
        return DohFetchResult(results, !fetchDone, if (!fetchDone) fetch.completion else null, false, 0L)
    }

    /**
     * 缓存缺失或过期时后台启动一轮 DoH fetch；同一 [hostname] 已有进行中 fetch 时合并。
     */
    fun prefetchIfStale(hostname: String) {
        // Uses the same TTL check as fetchForRescue; a fresh entry means no network work at all.
        val cached = resultCache.get(hostname)
        if (cached != null && !cached.isExpired(DOH_CACHE_TTL_MS)) return
        // Fire and forget: startFetch joins any running fetch and does nothing when offline or
        // when no servers are configured.
        startFetch(hostname)
    }

}
