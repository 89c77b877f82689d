/*
 * Holds eleven mutable String settings, each defaulting to an empty string, which Moshi maps to
 * and from JSON objects whose keys match the property names.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TencentParams(
    var secretId: String = "",
    var secretKey: String = "",
    var sdkAppId: String = "",
    var appName: String = "",
    var pushURL: String = "",
    var playURL: String = "",
    var streamName: String = "",
    var streamBeginNotifyUrl: String = "",
    var streamEndNotifyUrl: String = "",
    var recordNotifyUrl: String = "",
    var pornCensorshipNotifyUrl: String = ""
)
