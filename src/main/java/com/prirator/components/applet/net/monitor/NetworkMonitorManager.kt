/*
 * Keeps one shared instance that turns system connectivity events into NetworkState values for a
 * single listener. register stores the context and installs a default-network callback.
 * onAvailable then asks NetworkMonitor for the current type, and onLost reports NONE. Each result
 * goes to whatever listener is set at that moment. register must run before unregister or any
 * callback, because those read the lateinit context.
 */
package com.prirator.components.applet.net.monitor

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import net.syrovel.NetworkMonitor

// 注册/反注册监听-管理NetworkMonitor
class NetworkMonitorManager {
    companion object {
        private const val connectivityChangeAction = "android.net.conn.CONNECTIVITY_CHANGE"

        @SuppressLint("StaticFieldLeak")
        private var sInstance: NetworkMonitorManager? = null

        @JvmStatic
        fun getInstance(): NetworkMonitorManager {
            // The first read skips the lock once an instance exists. The second check inside the
            // lock stops two racing threads from each creating one.
            return sInstance ?: synchronized(this) {
                sInstance ?: NetworkMonitorManager().also { sInstance = it }
            }
        }
    }

    /**
     * Only register assigns this. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * The same callback object is passed to register and unregister, because ConnectivityManager
     * matches unregistration by instance.
     */
    private val networkCallback = DefaultNetworkCallback()

    /**
     * 接收系统网络连接变化广播
     */
    private val broadcastReceiver = NetworkBroadcastReceiver()

    private var networkStatesListener: NetworkStatesListener? = null

    // 设置网络监听
    fun register(context: Context) {
        this.context = context
        // If the service is missing, the as? cast yields null and registration is skipped without
        // error.
        with(
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ) {
            // 使用 networkCallback 方案
            this?.registerDefaultNetworkCallback(networkCallback)
        }
    }

    // 反注册网络监听
    fun unregister() {
        // The listener is cleared first, so nothing is delivered after unregistering, even if a
        // callback is still in flight.
        this.networkStatesListener = null
        with(context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager) {
            this?.unregisterNetworkCallback(networkCallback)
        }
    }

    /**
     * 设置NetworkStatesListener
     */
    fun setNetworkStatesListener(networkStatesListener: NetworkStatesListener) {
        this.networkStatesListener = networkStatesListener
    }

    // 网络回调监听
    inner class DefaultNetworkCallback : ConnectivityManager.NetworkCallback() {
        // 网络可用的回调
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            notifyNetworkState(NetworkMonitor.getNetworkType(context))
        }

        // 网络丢失的回调
        override fun onLost(network: Network) {
            super.onLost(network)
            // Losing this network maps straight to NONE without checking whether another network
            // is still up.
            notifyNetworkState(NetworkState.NONE)
        }
    }

    // 网络广播接收器
    inner class NetworkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            when (intent?.action) {
                // Any other action is ignored.
                connectivityChangeAction -> notifyNetworkState(NetworkMonitor.getNetworkType(context))
            }
        }
    }

    /**
     * 通知networkStatesListener网络监听情况
     */
    fun notifyNetworkState(networkState: NetworkState) {
        // This does nothing when no listener is set. The listener runs on the caller's thread.
        networkStatesListener?.onNetworkStateChanged(networkState)
    }
}
