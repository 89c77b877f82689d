/*
 * Holds the DNS settings: a DoH server list, a preset host-to-IP fallback map and a bypass host
 * set, each map or set paired with an on/off lambda. The Builder turns empty collections into
 * null, so every check downstream only has to test for null or empty. The on/off lambdas are not
 * cached: evalSafe runs them on each isPresetOn or shouldBypass call, and an exception counts as
 * off. Preset IP strings are parsed once, lazily, into InetAddress values, so presetHosts must be
 * assigned before resolvedPresetIps or allPresetIps is first read.
 */
package com.prirator.frame.httpclient.dns

import com.prirator.frame.httpclient.dns.doh.DohServer
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.net.InetAddress

/**
 * FMFDns 配置：DoH 服务器、预设兜底 IP、旁路 host。
 * 全部可选，通过 [Builder] 构建，空集合按未配置处理。
 */
class FMFDnsConfig {
    /**
     * 旁路开关
     */
    var bypassEnabled: (() -> Boolean)? = null
        internal set

    /**
     * 旁路 host 集合
     */
    var bypassHosts: Set<String>? = null
        internal set

    /**
     * DoH 服务器列表
     */
    var dohServers: List<DohServer>? = null
        internal set

    /**
     * 预设兜底的开关
     */
    var presetEnabled: (() -> Boolean)? = null
        internal set

    /**
     * 预设兜底 host -> IP 映射
     */
    var presetHosts: Map<String, List<String>>? = null
        internal set

    /**
     * 解析为 InetAddress，解析失败条目跳过并告警（不阻断其余条目）
     */
    internal val resolvedPresetIps: Map<String, List<InetAddress>> by lazy { parsePreset() }

    /**
     * 预设涉及的全部 IP，用于 isPresetIp 快速判断
     */
    internal val allPresetIps: Set<InetAddress> by lazy {
        // A HashSet merges IPs shared by several hosts, so an address listed under two hosts
        // appears once.
        val set: HashSet<InetAddress> = HashSet()
        for (ips in resolvedPresetIps.values) {
            set.addAll(ips)
        }
        set
    }

    /**
     * 列表非空且开关开才启用
     */
    internal val isPresetOn: Boolean
        get() =
            presetHosts != null && !presetHosts!!.isEmpty() && evalSafe(presetEnabled)

    /**
     * Returns false when the predicate is null (the feature was never set) and also when it throws
     * an Exception, so a broken toggle turns its feature off instead of failing the DNS lookup.
     */
    private fun evalSafe(predicate: (() -> Boolean)?): Boolean {
        try {
            return predicate?.invoke() ?: false
        } catch (ignore: Exception) {
            // 开关抛异常按 false
            return false
        }
    }

    /**
     * 校验并解析预设 IP；无效条目仅告警跳过，不影响其他条目
     */
    private fun parsePreset(): Map<String, List<InetAddress>> {
        // With no preset map the result is an empty map, so presetIpsFor returns null for every
        // host.
        val hosts = presetHosts ?: return emptyMap()
        val out: MutableMap<String, List<InetAddress>> =
            HashMap(hosts.size)
        for ((host, ipList) in hosts) {
            val resolved: MutableList<InetAddress> = ArrayList(ipList.size)
            for (ip in ipList) {
                val trimmed = ip.trim()
                // Blank entries are skipped silently, without a warning.
                if (trimmed.isEmpty()) continue
                try {
                    // getByName parses an IP literal without a network lookup; a string that is
                    // not a literal would be resolved as a host name.
                    resolved.add(InetAddress.getByName(trimmed))
                } catch (e: Exception) {
                    // 告警而非抛出，不阻断其余条目
                    FMFHttpClientLogUtil.w(
                        LOG_TAG,
                        "parsePreset: skip bad ip host=" + host + " ip=" + trimmed + " err=" + e.message
                    )
                }
            }
            // Hosts left with no usable IP are dropped. For example, a host whose list holds only
            // blank strings gets no entry, so presetIpsFor returns null for it.
            if (!resolved.isEmpty()) {
                out[host] = resolved
            }
        }
        return out
    }

    /**
     * DoH 是否已配置服务器
     */
    internal val isDohEnabled: Boolean
        get() = dohServers != null && !dohServers!!.isEmpty()

    /**
     * 该 IP 是否属于预设兜底
     */
    internal fun isPresetIp(ip: InetAddress): Boolean {
        // Checking presetHosts first avoids starting the lazy parse when nothing is configured;
        // the presetEnabled toggle is not consulted here.
        return if (presetHosts == null || presetHosts!!.isEmpty()) false else allPresetIps.contains(ip)
    }

    /**
     * 汇总当前配置输出一条日志，并对不会生效的配置组合告警。
     */
    internal fun logConfigured() {
        if (!isDohEnabled) {
            FMFHttpClientLogUtil.i(
                LOG_TAG,
                "config: FMFDns DISABLED（未配 dohServers）→ 全量走系统 DNS"
            )
            // The two layers only act when DoH is configured, so with no DoH and no preset or
            // bypass hosts there is nothing worth warning about.
            if ((presetHosts == null || presetHosts!!.isEmpty()) && (bypassHosts == null || bypassHosts!!.isEmpty())) {
                return
            }
            // 配了预设/旁路却未配 DoH → 两层永不触发
            FMFHttpClientLogUtil.w(
                LOG_TAG,
                "config: preset/bypass 已配但 dohServers 为空，两层永不触发——请确认是否漏配 setDohServers"
            )
            return
        }
        // Counts the raw configured strings, including duplicates and entries that parsePreset may
        // skip. DEFAULT_PRESET_HOSTS gives 6.
        var ipCount = 0
        if (presetHosts != null) {
            for (ips in presetHosts!!.values) {
                ipCount += ips.size
            }
        }
        FMFHttpClientLogUtil.i(
            LOG_TAG,
            ("config: FMFDns ENABLED doh=" + (if (dohServers != null) dohServers!!.size else null)
                    + " | preset hosts=" + (if (presetHosts != null) presetHosts!!.size else 0)
                    + " ips=" + ipCount + " enabledNow=" + evalSafe(presetEnabled)
                    + " keys=" + (if (presetHosts != null) presetHosts!!.keys else null)
                    + " | bypass hosts=" + (if (bypassHosts != null) bypassHosts!!.size else 0)
                    + " enabledNow=" + evalSafe(bypassEnabled)
                    + " keys=" + bypassHosts)
        )
        val presetKeys = if (presetHosts != null) presetHosts!!.keys else emptySet<String>()
        // A null bypass set gives a null conflict and no warning; a shared host such as one listed
        // in both sets is reported once.
        val conflict = bypassHosts?.intersect(presetKeys)
        if (conflict != null && !conflict.isEmpty()) {
            FMFHttpClientLogUtil.w(
                LOG_TAG,
                "config: 已豁免的 host 仍配着 preset IP（永不会被取用，建议从 preset 移除）: " + conflict
            )
        }
    }

    /**
     * host 对应的预设 IP 列表；未配置/空返回 null
     */
    internal fun presetIpsFor(host: String): List<InetAddress>? {
        val ips = resolvedPresetIps.get(host)
        return if (ips == null || ips.isEmpty()) null else ips
    }

    companion object {
        private const val LOG_TAG = "FMFDns-Config-V9"

        /**
         * 默认预设兜底 host -> IP 映射
         */
        @JvmField
        val DEFAULT_PRESET_HOSTS: Map<String, List<String>> = mapOf(
            "primary.service.example" to listOf("203.0.113.1", "203.0.113.2"),
            "im.chat.example" to listOf("203.0.113.3", "203.0.113.4"),
            "link.service.example" to listOf("203.0.113.5", "203.0.113.6")
        )

        /**
         * 默认旁路 host 集合
         */
        @JvmField
        val DEFAULT_BYPASS_HOSTS: Set<String> = setOf(
            "img.service.example"
        )
    }

    /**
     * FMFDnsConfig.Builder
     */
    class Builder {
        private var bypassEnabled: (() -> Boolean)? = null
        private var bypassHosts: Set<String>? = null
        private var dohServers: List<DohServer>? = null
        private var presetEnabled: (() -> Boolean)? = null
        private var presetHosts: Map<String, List<String>>? = null

        /**
         * DoH 服务器列表
         */
        fun setDohServers(servers: List<DohServer>): Builder {
            this.dohServers = servers
            return this
        }

        /**
         * 预设兜底 host -> IP 映射及其开关
         */
        fun setPresetFallback(
            hosts: Map<String, List<String>>,
            enabled: () -> Boolean = { true }
        ): Builder {
            // The map is kept as passed; its IP strings are only checked later, on the first lazy
            // read of resolvedPresetIps.
            this.presetHosts = hosts
            this.presetEnabled = enabled
            return this
        }

        /**
         * 旁路 host 集合及其开关
         */
        fun setBypass(
            hosts: Set<String>,
            enabled: () -> Boolean = { true }
        ): Builder {
            this.bypassHosts = hosts
            this.bypassEnabled = enabled
            return this
        }

        /**
         * Each call builds a new config from the Builder's current fields, so one Builder can
         * produce several configs.
         */
        fun build(): FMFDnsConfig {
            val config = FMFDnsConfig()
            // 空集合退化为「无」，下游一律判 null
            if (dohServers != null && dohServers!!.isEmpty()) {
                config.dohServers = null
            } else {
                config.dohServers = dohServers
            }
            if (presetHosts != null && presetHosts!!.isEmpty()) {
                config.presetHosts = null
            } else {
                config.presetHosts = presetHosts
            }
            // A toggle without hosts is discarded. For example, setPresetFallback(emptyMap(), {
            // true }) leaves both presetHosts and presetEnabled null, so isPresetOn is false.
            config.presetEnabled = if (config.presetHosts == null) null else presetEnabled
            if (bypassHosts != null && bypassHosts!!.isEmpty()) {
                config.bypassHosts = null
            } else {
                config.bypassHosts = bypassHosts
            }
            // Same rule as for preset: a bypass toggle is kept only when at least one bypass host
            // remains.
            config.bypassEnabled = if (config.bypassHosts == null) null else bypassEnabled
            return config
        }
    }

    /**
     * Matches the exact host string against the set. The toggle is evaluated only for hosts in the
     * set and on each call, so turning it off at runtime takes effect on the next lookup.
     */
    internal fun shouldBypass(host: String): Boolean {
        if (bypassHosts == null) return false
        if (bypassHosts!!.isEmpty()) return false
        return if (!bypassHosts!!.contains(host)) false else evalSafe(bypassEnabled)
    }
}
