package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonClass

/**
 * Pairs a token with an upload channel, defaulting to an empty token and channel 2.
 */
@JsonClass(generateAdapter = true)
data class VideoUploadTypeContent(
        var token: String = "",
        var uploadChannel: Int = 2)
