/*
 * Describes one DNS-over-HTTPS resolver as an immutable value: its endpoint URL, the literal IPs
 * used to reach that host, the request format and a provider tag. Because it is a data class,
 * equality and copy() compare and reproduce all four fields. The companion supplies two fixed
 * pools that callers choose between.
 */
package com.prirator.frame.httpclient.dns.doh

import com.prirator.frame.httpclient.dns.DnsProvider

/**
 * DoH 最优池中的单个备选解析器描述。
 *
 * @param url DoH endpoint URL
 * @param bootstrapIps 该 endpoint 主机名的 IP 直连列表
 * @param wireFormat true = 走 application/dns-message；false = 走 application/dns-json
 * @param provider 提供商归属
 */
data class DohServer(
    val url: String,
    val bootstrapIps: List<String>,
    val wireFormat: Boolean = false,
    val provider: DnsProvider = DnsProvider.UNKNOWN
) {
    /**
     * Both pools are built once when the class is first loaded and shared by every caller as
     * read-only lists. In DEFAULTS only the third entry sets wireFormat to true, so a caller that
     * walks the pool must handle both request formats; every DEFAULTS_CN entry uses JSON.
     */
    companion object {
        /** 内建默认池。首选项 [0] 即 Cloudflare JSON 端点。 */
        val DEFAULTS: List<DohServer> = listOf(
            DohServer(
                url = "https://cloudflare-dns.com/dns-query",
                bootstrapIps = listOf("1.1.1.1", "1.0.0.1"),
                wireFormat = false,
                provider = DnsProvider.CLOUDFLARE
            ),
            DohServer(
                url = "https://dns.google/resolve",
                bootstrapIps = listOf("8.8.8.8", "8.8.4.4"),
                wireFormat = false,
                provider = DnsProvider.GOOGLE
            ),
            DohServer(
                url = "https://dns.quad9.net/dns-query",
                bootstrapIps = listOf("9.9.9.9", "149.112.112.112"),
                wireFormat = true,
                provider = DnsProvider.QUAD9
            )
        )

        /**
         * 中国区备用 DoH 服务器池（alidns、DNSPod doh.pub）。
         */
        val DEFAULTS_CN: List<DohServer> = listOf(
            DohServer(
                url = "https://dns.alidns.com/resolve",
                bootstrapIps = listOf("223.5.5.5", "223.6.6.6"),
                wireFormat = false,
                provider = DnsProvider.ALIDNS
            ),
            DohServer(
                url = "https://doh.pub/dns-query",
                bootstrapIps = listOf("1.12.12.12", "120.53.53.53"),
                wireFormat = false,
                provider = DnsProvider.DNSPOD
            )
        )
    }
}
