/*
 * Reports the device's current network state from the system ConnectivityManager. The
 * parameterless methods obtain it through CommonConfig2.getContext(), and the Context overloads
 * use the caller's Context. A missing context or service yields NetworkType.NONE or false, and so
 * does a missing active network in the capability-based checks. getLocalIpAddress works
 * separately, scanning the device's network interfaces.
 */
package com.prirator.frame.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.config2.CommonConfig2
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration

object NetworkUtils2 {
    /**
     * Returned when no non-loopback IPv4 address is found or the enumeration throws.
     */
    private const val DEFAULT_IP = "0.0.0.0"

    // 获取当前活动网络的能力信息
    private fun getNetworkCapabilities(): NetworkCapabilities? {
        val manager = getConnectivityManager() ?: return null
        // activeNetwork is null when there is no default network, which leads callers into their
        // NONE or false branch.
        return manager.activeNetwork?.let {
            manager.getNetworkCapabilities(it)
        }
    }

    private fun getConnectivityManager(): ConnectivityManager? {
        return CommonConfig2.getContext()?.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager
    }

    /**
     * 获取本地 IPv4 地址
     * @return 设备的 IP 地址（如 "192.168.1.100"），无 IP 则返回默认值 "0.0.0.0"
     */
    @JvmStatic
    fun getLocalIpAddress(): String? {
        try {
            val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface: NetworkInterface = interfaces.nextElement()
                val addresses: Enumeration<InetAddress> = networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address: InetAddress = addresses.nextElement()
                    // 过滤回环地址（如 127.0.0.1）和 IPv6，只取 IPv4
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        // The first match in interface enumeration order wins, so with several
                        // interfaces up the result follows that order rather than the active
                        // network.
                        return address.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
        }
        return DEFAULT_IP
    }

    /**
     * 获取当前网络类型
     */
    @JvmStatic
    fun getNetworkType(): NetworkType {
        val capabilities = getNetworkCapabilities() ?: return NetworkType.NONE

        // A Wi-Fi or cellular network without NET_CAPABILITY_INTERNET still counts as NONE.
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return NetworkType.NONE
        }

        // The checks run in order, so capabilities listing both Wi-Fi and cellular transports map
        // to WIFI. A network with only a VPN or Bluetooth transport maps to OTHER.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            else -> NetworkType.OTHER
        }
    }

    /**
     * 是否为计费网络
     */
    @JvmStatic
    fun isMetered(): Boolean {
        // Also false when no ConnectivityManager can be obtained.
        return getConnectivityManager()?.isActiveNetworkMetered == true
    }

    /**
     * 是否具备互联网访问能力
     */
    @JvmStatic
    fun hasInternetCapability(): Boolean {
        return getNetworkCapabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * 是否为 WiFi 网络
     */
    @JvmStatic
    fun isWifi(): Boolean {
        // Unlike getNetworkType, this does not require internet capability, so a Wi-Fi network
        // without internet still returns true.
        return getNetworkCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    /**
     * 是否处于 VPN 环境
     */
    @JvmStatic
    fun isVpn(): Boolean {
        return getNetworkCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    /**
     * 给定 Context 下是否有可用网络（有活动网络且具备上网能力）
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // Same check as hasInternetCapability, but through the caller's Context; a null context
        // returns false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.activeNetwork?.let { manager.getNetworkCapabilities(it) } ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * isConnected and isNetworkConnected are plain aliases of isNetworkAvailable.
     */
    @JvmStatic
    fun isConnected(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun isWifi(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
            ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }
}
