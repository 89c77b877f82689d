/*
 * Connection kinds reported to listeners. NONE is sent when the default network is lost.
 */
package com.prirator.components.applet.net.monitor

enum class NetworkState {
    WIFI,
    CELLULAR,
    NONE
}
