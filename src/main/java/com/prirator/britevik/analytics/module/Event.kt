package com.prirator.britevik.analytics.module

/**
 * A tracked user event as it is reported: its name, kind (event or page) and time, the user, and
 * the device, company, operator and extra fields.
 */
data class Event(
    var name: String? = null,
    var type: String? = null,
    var time: Long = 0,
    var userName: String? = null,
    var deviceId: String? = null,
    var companyId: String? = null,
    var operationId: String? = null,
    var extras: Map<String, String>? = null
)
