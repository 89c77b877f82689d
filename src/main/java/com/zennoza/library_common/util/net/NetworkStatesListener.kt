/*
 * Callback that NetworkMonitorManager invokes with each new network state.
 */
package com.zennoza.library_common.util.net

interface NetworkStatesListener {
    fun onNetworkStateChanged(networkState: NetworkState)
}
