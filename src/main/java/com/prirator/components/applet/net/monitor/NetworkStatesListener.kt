package com.prirator.components.applet.net.monitor

/**
 * Receives each NetworkState the monitor manager reports, one call per event.
 */
interface NetworkStatesListener {
    fun onNetworkStateChanged(networkState: NetworkState)
}
