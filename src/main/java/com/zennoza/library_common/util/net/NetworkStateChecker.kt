/*
 * Maps a network's transport to WIFI, CELLULAR or NONE. getNetworkState reads the system's active
 * network, while getNetworkStateOf reads the one passed in. Both return NONE for a null context,
 * missing capabilities or any exception.
 */
package com.zennoza.library_common.util.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

object NetworkStateChecker {

    fun getNetworkState(context: Context?): NetworkState {
        try {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return NetworkState.NONE
            // A null active network means there is no default connection, giving NONE.
            val network = manager.activeNetwork
                ?: return NetworkState.NONE
            val capabilities = manager.getNetworkCapabilities(network)
                ?: return NetworkState.NONE
            // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports
            // WIFI. Other transports, such as Ethernet, end as NONE.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    NetworkState.WIFI
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    NetworkState.CELLULAR
                }
                else -> {
                    NetworkState.NONE
                }
            }
        }catch (e: Exception){
            // The stack trace is printed and the caller gets NONE instead of the exception.
            e.printStackTrace()
            return NetworkState.NONE
        }

    }

    fun getNetworkStateOf(context: Context?, network: Network?): NetworkState {
        try {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return NetworkState.NONE
            // A null network is passed straight through, and a null result gives NONE.
            val capabilities = manager.getNetworkCapabilities(network)
                ?: return NetworkState.NONE
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    NetworkState.WIFI
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    NetworkState.CELLULAR
                }
                else -> {
                    NetworkState.NONE
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
            return NetworkState.NONE
        }
    }

}
