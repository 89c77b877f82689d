/*
 * Watches connectivity broadcasts and reports changes through five optional callbacks held in this
 * singleton, along with the application context. register stores the callbacks and registers one
 * receiver for CONNECTIVITY_ACTION, and release clears them and unregisters it, so release must
 * follow a register. Each broadcast runs two separate checks, one on the active network and one on
 * the Wi-Fi and mobile states, so a single broadcast can fire two callbacks. isNetworkConnected
 * and isWifiConnected are stateless queries that can be used without registering.
 */
package com.britevik.suppliers.widget_common.manager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 监听网络状态变化
 */
public object NetWatchDog {
    const val TAG = "NetWatchDog"

    /**
     * Set to the application context in register, so this static field never holds an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    var context: Context? = null

    var onReNetConnected: Function0<Unit>? = null

    var onNetUnConnected: Function0<Unit>? = null

    var onNetDisConnected: Function0<Unit>? = null

    var on4GToWifi: Function0<Unit>? = null

    var onWifiTo4G: Function0<Unit>? = null

    /**
     * Returns true only if Wi-Fi or mobile is CONNECTED and the active network is connected or
     * connecting. Missing network info counts as UNKNOWN. For example, Wi-Fi CONNECTED with no
     * active network gives false.
     */
    public fun isNetworkConnected(context: Context): Boolean {
        val concm =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNetwork = concm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobileNetwork = concm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val activeNetwork = concm.activeNetworkInfo

        val wifiState = wifiNetwork?.state ?: NetworkInfo.State.UNKNOWN
        val mobileState = mobileNetwork?.state ?: NetworkInfo.State.UNKNOWN
        return when {
            NetworkInfo.State.CONNECTED == wifiState ||
                    NetworkInfo.State.CONNECTED == mobileState -> {
                activeNetwork?.isConnectedOrConnecting
                    ?: false
            }
            else -> false
        }
    }

    /**
     * Checks only the active network's type, so Wi-Fi that is up but not the active network gives
     * false.
     */
    public fun isWifiConnected(context: Context): Boolean {
        val concm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = concm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI
    }

    public fun register(
        context: Context,
        onReNetConnected: Function0<Unit>? = null,
        onNetUnConnected: Function0<Unit>? = null,
        onNetDisConnected: Function0<Unit>? = null,
        on4GToWifi: Function0<Unit>? = null,
        onWifiTo4G: Function0<Unit>? = null
    ) {
        // Calling register again replaces all five callbacks, so any callback not passed becomes
        // null.
        this.context = context.applicationContext
        this.onReNetConnected = onReNetConnected
        this.onNetUnConnected = onNetUnConnected
        this.onNetDisConnected = onNetDisConnected
        this.on4GToWifi = on4GToWifi
        this.onWifiTo4G = onWifiTo4G
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED. Earlier
        // versions use the two-argument overload, which has no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context?.registerReceiver(netChangeReceiver, IntentFilter().apply {
                addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
            }, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.context?.registerReceiver(netChangeReceiver, IntentFilter().apply {
                addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
            })
        }
    }

    public fun release() {
        onReNetConnected = null

        onNetUnConnected = null

        onNetDisConnected = null

        on4GToWifi = null

        onWifiTo4G = null

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call needs a matching register.
        context?.unregisterReceiver(netChangeReceiver)
    }

    private val netChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Hands the broadcast to PushAutoTrackHelper before any state is read.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val concm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val wifiNetwork = concm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobileNetwork = concm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val activeNetwork = concm.activeNetworkInfo

            val wifiState = wifiNetwork?.state ?: NetworkInfo.State.UNKNOWN
            val mobileState = mobileNetwork?.state ?: NetworkInfo.State.UNKNOWN

            // If an active network exists but is neither connected nor connecting, neither
            // callback fires.
            when {
                activeNetwork != null && activeNetwork.isConnectedOrConnecting -> {
                    onReNetConnected?.invoke()
                }
                activeNetwork == null -> onNetUnConnected?.invoke()
                else -> {
                }
            }

            when {
                // These branches read the current states, not a transition. For example, mobile
                // CONNECTED with Wi-Fi off fires onWifiTo4G on every such broadcast, even if Wi-Fi
                // was never up. If both are CONNECTED, nothing fires. If both are down and there
                // is no active network, onNetUnConnected above and onNetDisConnected here both
                // fire.
                NetworkInfo.State.CONNECTED != wifiState &&
                        NetworkInfo.State.CONNECTED == mobileState -> {
                    Log.d(TAG, "onWifiTo4G()")
                    onWifiTo4G?.invoke()
                }
                NetworkInfo.State.CONNECTED == wifiState &&
                        NetworkInfo.State.CONNECTED != mobileState -> {
                    on4GToWifi?.invoke()
                }
                NetworkInfo.State.CONNECTED != wifiState &&
                        NetworkInfo.State.CONNECTED != mobileState -> {
                    onNetDisConnected?.invoke()
                }
                else -> {
                }
            }
        }
    }
}
