/*
 * Chooses proxies for each request URI. When the switch is on and the host matches the bypass
 * list, it goes direct only if the default selector offers a non-direct proxy and the default
 * network is a VPN. Every other case returns the default selector's list. The host list and switch
 * function are captured once at construction, but the switch itself is evaluated on each call.
 */
package com.prirator.frame.httpclient.proxy

import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.network.FMFNetworkMonitor
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * 基于域名的代理分流 ProxySelector。
 *
 * 命中域名时，仅在检测到 VPN 时返回 [Proxy.NO_PROXY]，系统代理时走默认代理链。
 * 未命中时委托系统默认 ProxySelector 处理。
 */
class FMFProxySelector : ProxySelector() {

    private companion object {
        private const val LOG_TAG = "FMFProxySelector"
    }

    private val bypassHosts: List<String>
    private val enabledProvider: () -> Boolean

    /**
     * If the client config is not initialized, the host list is empty and the switch returns
     * false, so select always delegates.
     */
    init {
        val config = if (FMFHttpClientConfigHelper.isClientConfigInitialized()) {
            FMFHttpClientConfigHelper.getClientInitBuilder().getBypassProxyConfig()
        } else {
            null
        }
        bypassHosts = config?.hosts ?: emptyList()
        enabledProvider = config?.enabled ?: { false }
    }

    /**
     * 判断 host 是否需要绕过代理（精确匹配或子域名匹配）。
     */
    private fun shouldBypass(host: String): Boolean {
        for (h in bypassHosts) {
            // The leading dot limits suffix matches: with h = corp-net.example, a.corp-net.example
            // matches but xcorp-net.example does not.
            if (host == h || host.endsWith(".$h")) return true
        }
        return false
    }

    override fun select(uri: URI?): MutableList<Proxy> {
        return try {
            val host = uri?.host
            // The switch is called only when a host exists and the list is non-empty, and
            // shouldBypass runs last.
            if (host != null && bypassHosts.isNotEmpty() && enabledProvider() && shouldBypass(host)) {
                // 先按正常链路获取原始代理
                val defaultList = ProxySelector.getDefault().select(uri)!!
                // Only a non-direct entry leads to the VPN check. A list holding only DIRECT
                // entries falls through and is returned unchanged.
                val realProxy = defaultList.firstOrNull { it.type() != Proxy.Type.DIRECT }
                if (realProxy != null) {
                    // 检测当前默认网络是否为 VPN
                    val isVpn = FMFNetworkMonitor.isDefaultNetworkVpn()
                    if (isVpn) {
                        FMFHttpClientLogUtil.d(LOG_TAG, "select: VPN 代理，bypass host=$host proxy=$realProxy")
                        return mutableListOf(Proxy.NO_PROXY)
                    } else {
                        FMFHttpClientLogUtil.d(LOG_TAG, "select: 系统代理，放行 host=$host proxy=$realProxy")
                        return defaultList
                    }
                }
                defaultList
            } else {
                // Any exception in either branch, including the `!!` on a null list, ends in the
                // catch and yields NO_PROXY.
                ProxySelector.getDefault().select(uri)
            }
        } catch (e: Exception) {
            // 出错时返回 NO_PROXY
            mutableListOf(Proxy.NO_PROXY)
        }
    }

    /**
     * Failure reports are passed straight to the default selector, and this class keeps no record
     * of them.
     */
    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
        ProxySelector.getDefault().connectFailed(uri, sa, ioe)
    }
}
