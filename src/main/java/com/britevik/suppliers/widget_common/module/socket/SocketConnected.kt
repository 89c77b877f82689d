/*
 * Holds one mutable connected flag, which is false unless set.
 */
package com.britevik.suppliers.widget_common.module.socket

data class SocketConnected(
    var connected: Boolean = false
)
