/*
 * Turns a host and port into an IP and host name, and formats a socket channel's local and remote
 * addresses as host:port strings. Both return null while AppForeground reports background, so no
 * lookup runs then, and the flag is read fresh on every call.
 */
package com.zennoza.tm.tminner.util

import java.net.InetSocketAddress
import java.nio.channels.SocketChannel

/**
 * TM SDK 端点解析工具类
 *
 * 前台：正常解析域名 → IP
 * 后台：不触发 DNS，返回 null
 */
object EndpointResolver {

    private fun isBackground(): Boolean = AppForeground.isBackground()

    /**
     * 解析域名为 IP 地址
     * 前台时正常 DNS 解析，后台时不触发解析，返回 null
     */
    @JvmStatic
    fun resolveEndpoint(host: String, port: Int): ResolvedEndpoint? {
        if (isBackground()) return null
        return try {
            // Building InetSocketAddress from a host name performs the DNS lookup; an unresolved
            // result has a null address, which gives null here.
            val address = InetSocketAddress(host, port).address ?: return null
            val ip = address.hostAddress ?: ""
            val hostName = address.hostName ?: ""
            ResolvedEndpoint(ip = ip, hostName = hostName)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 获取 SocketChannel 的本地和远程端点地址字符串
     * 前台正常返回，后台返回 null
     */
    @JvmStatic
    fun getSocketEndpoint(channel: SocketChannel?): SocketEndpoint? {
        if (channel == null) return null
        val socket = channel.socket() ?: return null
        if (isBackground()) return null

        val local = socket.localSocketAddress
        val remote = socket.remoteSocketAddress
        // hostString avoids a reverse lookup; an unbound or unconnected side gives an empty
        // string.
        val localStr = if (local is InetSocketAddress) "${local.hostString}:${local.port}" else ""
        val remoteStr = if (remote is InetSocketAddress) "${remote.hostString}:${remote.port}" else ""
        return SocketEndpoint(local = localStr, remote = remoteStr)
    }

    data class ResolvedEndpoint(
        val ip: String,
        val hostName: String,
    )

    data class SocketEndpoint(
        val local: String,
        val remote: String,
    )
}
