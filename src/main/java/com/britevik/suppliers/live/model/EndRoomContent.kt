/*
 * Holds three string values for an ended room, each empty by default.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EndRoomContent(
        var totalTime: String = "",
        var maxOnline: String = "",
        var totalVisitor: String = ""
)
