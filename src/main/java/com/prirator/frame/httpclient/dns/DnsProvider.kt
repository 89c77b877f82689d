package com.prirator.frame.httpclient.dns

/**
 * DnsProvider
 *
 * DNS 服务商枚举
 */
enum class DnsProvider(
    /**
     * 显示名称
     */
    val displayName: String
) {
    /**
     * 系统 DNS
     */
    SYSTEM("System"),

    /**
     * Cloudflare
     */
    CLOUDFLARE("Cloudflare"),

    /**
     * Google
     */
    GOOGLE("Google"),

    /**
     * Quad9
     */
    QUAD9("Quad9"),

    /**
     * 阿里 DNS
     */
    ALIDNS("AliDNS"),

    /**
     * 腾讯 DNSPod
     */
    DNSPOD("DNSPod"),

    /**
     * 未知
     */
    UNKNOWN("Unknown");
}
