/*
 * Feeds connection outcomes into the DNS layer's health tracking. connectStart stores a start
 * time. connectEnd reports the elapsed connect time to IpHealthTable and FMFDns for the IP and
 * host. connectFailed counts a failure for the IP and may send a throttled report. Both ignore
 * proxied connections and socket addresses without an InetAddress.
 */
package com.prirator.frame.httpclient.listener

import android.os.SystemClock
import com.prirator.frame.httpclient.dns.FMFDns
import com.prirator.frame.httpclient.dns.fallback.PresetFallback
import com.prirator.frame.httpclient.dns.health.IpHealthTable
import com.prirator.frame.httpclient.dns.report.DnsReporter
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol

/**
 * DNS缓存失效事件监听器
 *
 */
internal class DnsCacheInvalidateEventListener : EventListener() {

    /** Connect开始的毫秒数 */
    private var connectStartMs: Long = 0L

    /**
     * 连接失败后的处理
     *
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {

        val console = call.request().url.host
        val address = inetSocketAddress.address
        val ip = address?.hostAddress ?: "?"
        val port = inetSocketAddress.port
        if (proxy.type() != Proxy.Type.DIRECT) {
            return
        }

        if (address == null) {
            return
        }

        // IpHealthTable 按 IP 累计失败次数，与 host 无关
        val tableRef = IpHealthTable
        tableRef.onConnectFailure(address)

        // 只在预置 IP 被判定疑似失效时上报
        if (PresetFallback.isPresetIp(address) && tableRef.isSuspectDead(address)) {
            // The last argument to reportThrottled is the throttle window in milliseconds: 6 * 60
            // * 60 * 1000 = 21,600,000.
            val failCount = tableRef.failCount(address)
            // 节流窗口 6h
            DnsReporter.reportThrottled(
                "preset-ip-fail",
                console,
                "[FMFDns][V9][WARN] preset-ip-fail " +
                    "| host=$console | ip=$ip | port=$port | fails=$failCount " +
                    "| ioe=${ioe.javaClass.simpleName}:${ioe.message}",
                6 * 60 * 60 * 1000L
            )
        }
    }

    /**
     * 连接成功后的处理
     *
     * 以连接耗时记录该 IP 的健康度和该 host 的成功
     */
    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        if (proxy.type() != Proxy.Type.DIRECT) {
            return
        }
        val address = inetSocketAddress.address ?: return
        // The value passed as dnsCost is the time between the most recent connectStart and this
        // connectEnd; each route attempt calls connectStart again, so it covers only the attempt
        // that succeeded.
        val dnsCost = SystemClock.elapsedRealtime() - connectStartMs
        val console = call.request().url.host
        val tableRef = IpHealthTable
        tableRef.onConnectSuccess(address, dnsCost)
        FMFDns.markHostSuccess(console, dnsCost)
    }

    /**
     * 连接开始，记录开始时间
     */
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes.
        connectStartMs = SystemClock.elapsedRealtime()
    }
}
