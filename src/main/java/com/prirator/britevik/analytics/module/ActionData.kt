package com.prirator.britevik.analytics.module

/**
 * One request the HTTP client recorded: its address and parameters, when it was sent and
 * answered, and the code and error of the answer.
 */
data class ActionData(
    var url: String? = null,
    var param: String? = null,
    var sendTime: String? = null,
    var receiveTime: String? = null,
    var code: String? = null,
    var err: String? = null
) {
    /** The fields that are set, as the probe report's core entry. */
    fun toProbeMap(): MutableMap<String, String> = linkedMapOf(
        "url" to url, "param" to param, "sendTime" to sendTime,
        "receiveTime" to receiveTime, "code" to code, "err" to err
    ).filterValues { it != null }.mapValues { it.value!! }.toMutableMap()
}
