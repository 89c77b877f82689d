/*
 * Settings decoded by a Moshi-generated adapter, where every property has a default and only
 * appTmConnectAddr and appTmConnectSite may be null.
 */
package com.britevik.suppliers.widget_common.module.socket

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocketVersion(
    var wsVersion: String = "",
    var wsServer: String = "",
    var wsDomain: String = "",
    var logEnabled: Boolean = false,
    var appTmConnectAddr: String? = "",
    var appTmConnectSite: String? = "",
    var loginEnv: String = ""
)
