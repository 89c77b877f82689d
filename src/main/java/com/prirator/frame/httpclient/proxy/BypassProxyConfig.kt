/*
 * Holds the host-bypass settings: a switch passed as a function, so its current value is read on
 * each check, and the list of host names to match against.
 */
package com.prirator.frame.httpclient.proxy

/**
 * 代理分流配置
 *
 * @param enabled 开关回调，每次请求时读取最新值
 * @param hosts 需要绕过代理的域名列表，默认包含 [DEFAULT_HOSTS]
 */
class BypassProxyConfig @JvmOverloads constructor(
    val enabled: () -> Boolean,
    val hosts: List<String> = DEFAULT_HOSTS
) {

    /**
     * DEFAULT pairs DEFAULT_HOSTS with a switch that returns true on every call.
     */
    companion object {
        /**
         * 默认绕过域名列表
         */
        @JvmField
        val DEFAULT_HOSTS = listOf(
            "primary-market.example",
            "chat-service.example",
            "asset-cdn.example",
            "corp-net.example"
        )

        /**
         * 默认配置：开关常量 true + 默认绕过域名
         */
        @JvmField
        val DEFAULT = BypassProxyConfig(enabled = { true })
    }
}
