/*
 * Classifies the device's connectivity using ConnectivityManager and NetworkCapabilities. The two
 * type queries map a network's transports to NetworkState WIFI, CELLULAR or NONE, and isConnected
 * checks whether the default network is validated for internet use. Each method catches any
 * Exception, prints it, and falls back to NONE or false, so callers get a value instead of an
 * exception.
 */
package net.syrovel

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.prirator.components.applet.net.monitor.NetworkState

object NetworkMonitor {

    /**
     * Returns detailed network type information.
     */
    fun getNetworkType(context: Context?): NetworkState {
        return try {
            // A null context or a missing service returns NONE straight from the function,
            // skipping the when below.
            val connectivityManager =
                (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    ?: return NetworkState.NONE
            val activeNetwork = connectivityManager.activeNetwork ?: return NetworkState.NONE

            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                ?: return NetworkState.NONE
            // Wi-Fi is tested first, so a network carrying both Wi-Fi and cellular transports
            // reports WIFI. Any other transport, such as Ethernet alone, reports NONE even when it
            // is connected.
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkState.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.CELLULAR
                else -> NetworkState.NONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NetworkState.NONE
        }
    }

    /**
     *  Querying the network connectivity for a network other than the default network
     */
    fun getNetworkTypeOf(context: Context?, network: Network?): NetworkState {
        return try {
            val connectivityManager =
                (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    ?: return NetworkState.NONE
            // The return inside let leaves the whole function. Control reaches the NONE below only
            // when the capabilities are null.
            connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                return when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkState.WIFI
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.CELLULAR
                    else -> NetworkState.NONE
                }
            }
            NetworkState.NONE
        } catch (e: Exception) {
            e.printStackTrace()
            NetworkState.NONE
        }
    }

    /**
     * Checks whether a network is currently connected.
     */
    fun isConnected(context: Context): Boolean {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // A true result needs an active network whose capabilities include both VALIDATED and
            // INTERNET, so an internet-capable network that has not passed validation gives false.
            // This can differ from getNetworkType: an Ethernet network can be connected here while
            // getNetworkType reports it as NONE.
            connectivityManager?.activeNetwork?.let { network ->
                connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                } ?: false
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
