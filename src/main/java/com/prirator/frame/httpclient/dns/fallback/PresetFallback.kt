package com.prirator.frame.httpclient.dns.fallback

import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.dns.health.IpHealthTable
import com.prirator.frame.httpclient.dns.report.DnsReporter
import com.prirator.frame.httpclient.network.FMFNetworkMonitor
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.net.InetAddress

/**
 * preset-fallback：以预存 IP 列表兜底。
 *
 * 连续失败次数达到阈值的 IP 会被滤掉；若全部被滤掉，则降级返回原始全集并输出 DEGRADED 警告。
 * 网络监视器未初始化或未连接时不查 preset，返回 null。
 */
internal object PresetFallback {

    private const val LOG_TAG = "FMFDns-Fallback-V9"
    private val ERROR_TAG = "[FMFDns][V9]"

    /**
     * 判断给定 IP 是否属于预存 IP 名单。
     * 配置未初始化 / 未配置 dnsConfig → false。
     */
    fun isPresetIp(ip: InetAddress): Boolean {
        // Checked before getClientInitBuilder, so that call is only reached once the config is
        // initialized.
        if (!FMFHttpClientConfigHelper.isClientConfigInitialized()) return false
        val cfg = FMFHttpClientConfigHelper.getClientInitBuilder().getDnsConfig() ?: return false
        return cfg.isPresetIp(ip)
    }

    /**
     * preset-fallback 主入口。
     *
     * 判定：
     *  - dnsConfig 未配置 / preset 未启用 → 返 null
     *  - 网络监视器未初始化或 isConnected=false → 返 null
     *  - host 未命中 → 返 null
     *  - host 命中：
     *      * filtered 非空 → 返 filtered
     *      * filtered 为空（全部 suspect）→ 返原始 `preset` 全集（降级兜底）+ 输出 DEGRADED 警告
     *
     * @param hostname 要解析的域名
     * @param reason 触发原因子串，仅供日志
     * @return preset IP 列表；null 表示 preset 未启用 / 无网 / host 未命中
     */
    fun lookup(hostname: String, reason: String): List<InetAddress>? {
        val cfg = FMFHttpClientConfigHelper.getClientInitBuilder().getDnsConfig() ?: return null
        if (!cfg.isPresetOn) return null
        val monitor = FMFNetworkMonitor
        // Without a connected network, preset IPs are not issued at all, and the caller gets null
        // just as for an unmatched host.
        if (!monitor.isInitialized() || !monitor.isConnected()) return null
        val full = cfg.presetIpsFor(hostname) ?: return null
        // 筛掉连续失败次数已达阈值的 IP
        val threshold = IpHealthTable.consecutiveFailThreshold
        // Strict < keeps the same boundary as isSuspectDead. With the default threshold 3, an IP
        // with 2 consecutive failures stays and one with 3 is dropped. Preset order is kept.
        val filtered = full.filter { ip -> IpHealthTable.failCount(ip) < threshold }
        val result: List<InetAddress>
        if (filtered.isEmpty()) {
            // 全集判 suspect：返原始全集兜底 + 输出 DEGRADED 警告
            val degraded = full.joinToString(",") { it.hostAddress ?: "?" }
            FMFHttpClientLogUtil.i(LOG_TAG, "preset-fallback: DEGRADED host=$hostname all-suspect-dead=[$degraded] → 垫底发射 reason=$reason")
            // The degraded report uses its own key, separate from the ISSUED report that still
            // follows on this path.
            DnsReporter.reportThrottled(
                "preset-degraded", hostname,
                "$ERROR_TAG[WARN] preset-degraded | host=$hostname | filteredIps=$degraded | result=degraded-floor-issued | reason=$reason"
            )
            result = if (full.size > 1) full.toList() else full
        } else {
            result = if (filtered.size > 1) filtered.toList() else filtered
        }
        val label = result[0].hostAddress ?: "?"
        // 正常路径与 DEGRADED 路径都记录 ISSUED 日志并上报
        FMFHttpClientLogUtil.i(LOG_TAG, "preset-fallback: ISSUED host=$hostname ip=$label count=${result.size} reason=$reason")
        // isConnected=true is written as a literal because the early return above only lets
        // connected calls get here.
        DnsReporter.reportThrottled(
            "preset-fallback", hostname,
            "$ERROR_TAG[WARN] preset-fallback | host=$hostname | ip=$label | isConnected=true | result=issued | reason=$reason",
            tier = DnsReporter.Tier.ENV
        )
        return result
    }
}
