/*
 * Turns system connectivity events into NetworkState values and pushes them to every registered
 * listener. register stores the context and subscribes ConnectivityCallback to the default
 * network. Its onAvailable asks NetworkStateChecker for the current state, its onLost reports
 * NONE, and both go through notifyListeners. Listeners may be added or removed at any time.
 */
package com.zennoza.library_common.util.net

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.util.concurrent.CopyOnWriteArrayList

class NetworkMonitorManager {

    private lateinit var context: Context

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: NetworkMonitorManager? = null

        @JvmStatic
        fun getInstance(): NetworkMonitorManager {
            // Reads instance once without the lock and again inside it, so the lock is taken only
            // while instance is still null.
            return instance ?: synchronized(this) {
                instance
                    ?: NetworkMonitorManager().also { instance = it }
            }

        }

        private const val CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"

    }


    private var receiver: NetworkBroadcastReceiver = NetworkBroadcastReceiver()


    private var networkCallback: ConnectivityCallback = ConnectivityCallback()

    /**
     * A copy-on-write list lets notifyListeners iterate a snapshot, so a listener may remove
     * itself during a callback. Adding the same listener twice makes it notified twice, and
     * removing it once drops only one entry.
     */
    private val listeners: MutableList<NetworkStatesListener> = CopyOnWriteArrayList()


    fun addListener(networkStatesListener: NetworkStatesListener) {
        listeners.add(networkStatesListener)
    }

    fun removeListener(networkStatesListener: NetworkStatesListener) {
        listeners.remove(networkStatesListener)
    }


    @SuppressLint("ObsoleteSdkInt")
    fun register(context: Context) {
        // Must be set before any callback fires, since onAvailable reads context.
        this.context = context
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return
        manager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * 通知网络状态发生变化
     */
    fun notifyListeners(networkState: NetworkState) {
        for (listener in listeners) {
            listener.onNetworkStateChanged(networkState)
        }
    }

    /**
     * 用于监听网络变换
     */
    inner class NetworkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // Any action other than the connectivity broadcast is ignored.
            when (intent?.action) {
                CONNECTIVITY_ACTION ->{
                    val networkState = NetworkStateChecker.getNetworkState(context)
                    notifyListeners(networkState)
                }
            }
        }
    }

    /**
     * 用于监听网络变化
     */
    inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Reports the state of the active network, not of the network passed in.
            val networkState = NetworkStateChecker.getNetworkState(context)
            notifyListeners(networkState)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            notifyListeners(NetworkState.NONE)
        }
    }
}
