/*
 * Holds prodId and combinedPicUrl, both defaulting to empty strings.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsSharePic(
        var prodId: String = "",
        var combinedPicUrl: String = ""
)
