package com.prirator.britevik.analytics.module

/**
 * The device and app fields every probe report carries.
 */
data class Pub(
    var deviceId: String? = null,
    var deviceModel: String? = null,
    var systemOS: String? = null,
    var appName: String? = null,
    var appVersion: String? = null
)
