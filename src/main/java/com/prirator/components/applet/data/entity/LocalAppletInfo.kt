package com.prirator.components.applet.data.entity

/**
 * The version of an applet installed on the device.
 */
data class LocalAppletInfo(
    val appletId: String? = null,
    val appletVersion: String? = null
)
