package com.prirator.frame.httpclient.dns.health

import com.prirator.frame.httpclient.dns.DnsProvider
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * IP 探测器：通过 TCP 连接判定 IP 是否可达。
 */
object IpProber {

    private const val LOG_TAG = "IpProber-V9"

    /**
     * 默认 TCP 探测端口（HTTPS 443）。
     */
    const val DEFAULT_PROBE_PORT: Int = 443

    /**
     * 默认单次探测超时（毫秒）。
     */
    const val DEFAULT_PROBE_TIMEOUT_MS: Int = 2000

    /**
     * 探测线程池 / LateSys 线程池容量配置。
     */
    private const val PROBE_POOL_THREADS: Int = 6
    private const val LATE_SYS_POOL_MAX: Int = 10
    /**
     * The queue is unbounded, so the pool never grows past its 10 core threads. With core timeout
     * on, idle threads end after 60 s and the pool can shrink to zero.
     */
    private const val LATE_SYS_POOL_KEEPALIVE_S: Long = 60

    /**
     * 并行探测线程池（固定 6 个守护线程）。
     */
    val probeExecutor = Executors.newFixedThreadPool(PROBE_POOL_THREADS) { r ->
        Thread(r, "FMFDns-probe").apply { isDaemon = true }
    }

    /**
     * LateSys 探测线程池。
     * 核心与最大线程数均为 10，keepalive=60s，允许核心线程空闲回收。
     */
    val lateSysExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
        LATE_SYS_POOL_MAX, LATE_SYS_POOL_MAX,
        LATE_SYS_POOL_KEEPALIVE_S, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>()
    ) { r ->
        Thread(r, "FMFDns-latesys").apply { isDaemon = true }
    }.apply {
        // allowCoreThreadTimeOut: keepAlive 60s 空闲即回收
        allowCoreThreadTimeOut(true)
    }

    /**
     * 依次探测一批 IP。
     *
     * @param addresses 待探测 IP 列表
     * @param provider 本批 IP 的归属 provider
     * @return 与 addresses 同序的结果列表
     */
    fun probeLateSys(addresses: List<InetAddress>, provider: DnsProvider): List<IpProbeResult> {
        // Probes run one after another on the calling thread. The worst case is about count ×
        // timeout, so three unreachable IPs take about 6 s.
        return addresses.map { ip -> probeOne(ip).copy(provider = provider) }
    }

    /**
     * 探测单个 IP：尝试 TCP 握手（connect 成功即可判可达）。
     *
     * @param address 被探测 IP
     * @param port TCP 端口，默认 443（HTTPS）
     * @param timeoutMs 超时毫秒
     */
    fun probeOne(
        address: InetAddress,
        port: Int = DEFAULT_PROBE_PORT,
        timeoutMs: Int = DEFAULT_PROBE_TIMEOUT_MS
    ): IpProbeResult {
        // nanoTime is monotonic, so wall-clock changes do not skew the measured latency.
        val start = System.nanoTime()
        return try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(address, port), timeoutMs)
            }
            // Integer division truncates, so 1,900,000 ns gives 1 ms.
            val latency = (System.nanoTime() - start) / 1_000_000
            FMFHttpClientLogUtil.d(LOG_TAG, "probeOne: ${address.hostAddress}:$port → ${latency}ms ✓")
            IpProbeResult(address, reachable = true, latencyMs = latency)
        } catch (e: Exception) {
            val latency = (System.nanoTime() - start) / 1_000_000
            FMFHttpClientLogUtil.d(LOG_TAG, "probeOne: ${address.hostAddress}:$port → ${latency}ms ✗ (${e.javaClass.simpleName})")
            // The measured time is only logged. Unreachable results always carry Long.MAX_VALUE,
            // so any ascending latency order puts them last.
            IpProbeResult(address, reachable = false, latencyMs = Long.MAX_VALUE)
        }
    }
}
