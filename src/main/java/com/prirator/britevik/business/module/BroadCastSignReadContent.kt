/*
 * Holds a message identifier, serialized by a generated Moshi adapter.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BroadCastSignReadContent(
        var messageId: String? = null
)
